// Stand-in for the analytics library's log helper.
package com.flurry.android;

import android.util.Log;

final class ai {
    static void b(String tag, String msg) {
        Log.e(tag, msg);
    }

    static void b(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}

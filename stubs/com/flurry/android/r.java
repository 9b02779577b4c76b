// Stand-in for the analytics library's stream helper: closes quietly.
package com.flurry.android;

import java.io.Closeable;

final class r {
    static void a(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (Throwable ignored) {
        }
    }
}

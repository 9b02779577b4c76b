// Stand-in for the analytics service: sessions are only logged.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    public static void onStartSession(Context context, String apiKey) {
        // apiKey is ignored here, whereas the real Flurry agent needs it.
        Log.i("FlurryAgent", "session started: " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.i("FlurryAgent", "session ended: " + context.getClass().getSimpleName());
    }
}

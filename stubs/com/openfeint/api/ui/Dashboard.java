// Stand-in for the online game server's leaderboard screen: it logs the best scores that the
// score stand-in keeps.
package com.openfeint.api.ui;

import android.util.Log;

import com.openfeint.api.resource.Score;

import java.util.Map;

public class Dashboard {
    public static void openLeaderboards() {
        for (Map.Entry<String, Long> best : Score.getBests().entrySet())
            Log.i("Dashboard", "leaderboard " + best.getKey() + ": " + best.getValue());
    }
}

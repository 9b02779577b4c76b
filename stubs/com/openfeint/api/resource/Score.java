// Stand-in for the online game server's score submission: no server is reached. The best score of
// each leaderboard is kept in memory, and a submission is logged and answers whether it beats that
// best.
package com.openfeint.api.resource;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Score {
    public interface SubmitToCB {
        void onSuccess(boolean newHighScore);

        void onFailure(String exceptionMessage);
    }

    static final Map<String, Long> bests = new HashMap<String, Long>();

    public final long score;
    public final String displayText;

    public Score(long score, String displayText) {
        this.score = score;
        this.displayText = displayText;
    }

    public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
        boolean newHighScore;
        synchronized (bests) {
            Long best = bests.get(leaderboard.resourceID);
            newHighScore = best == null || score > best;
            if (newHighScore)
                bests.put(leaderboard.resourceID, score);
        }
        Log.i("Score", leaderboard.resourceID + ": " + score + (newHighScore ? " (new best)" : ""));
        // This answers before returning, on the caller's thread. onFailure is never called.
        cb.onSuccess(newHighScore);
    }

    public static Map<String, Long> getBests() {
        synchronized (bests) {
            return new HashMap<String, Long>(bests);
        }
    }
}

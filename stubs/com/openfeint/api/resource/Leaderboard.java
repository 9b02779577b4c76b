// Stand-in for the online game server's leaderboard: it is known by its id alone.
package com.openfeint.api.resource;

public class Leaderboard {
    public final String resourceID;

    public Leaderboard(String resourceID) {
        this.resourceID = resourceID;
    }
}

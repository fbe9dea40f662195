/*
 * Two quality levels whose rank equals the number in their name, 720 or 1080.
 */
package com.dalsaria.screencast.auth.restriction;

public enum Quality {
    P720(720),
    P1080(1080);

    private final int rank;

    Quality(int rank) {
        this.rank = rank;
    }

    public final int getRank() {
        return this.rank;
    }
}

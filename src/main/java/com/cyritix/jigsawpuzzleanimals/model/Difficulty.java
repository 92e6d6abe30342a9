/*
 * Pairs each difficulty with an integer side value; UNKNOWN carries zero.
 */
package com.cyritix.jigsawpuzzleanimals.model;

public enum Difficulty {
    EASY(3), MEDIUM(4), HARD(5), UNKNOWN(0);

    private int side;

    Difficulty(int side) {
        this.side = side;
    }

    public int getSide() {
        return side;
    }
}

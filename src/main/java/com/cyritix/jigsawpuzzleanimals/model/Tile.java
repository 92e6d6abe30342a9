/*
 * Holds one puzzle tile's source and destination rectangles, its original and current locations as
 * points, and an empty flag. Comparing the two points tells whether the tile sits where it
 * started.
 */
package com.cyritix.jigsawpuzzleanimals.model;

import android.graphics.Point;
import android.graphics.Rect;

public class Tile {
    private Rect dstRect, srcRect;
    private Point originalLocation, tileLocation;

    private boolean empty;

    public Tile() {
    }

    /**
     * The other fields stay null until their setters run.
     */
    public Tile(Rect srcRect) {
        this.srcRect = srcRect;
    }

    public Rect getDstRect() {
        return dstRect;
    }

    public Rect getSrcRect() {
        return srcRect;
    }

    public Point getLocation() {
        return tileLocation;
    }

    public void setLocation(Point tileLocation) {
        this.tileLocation = tileLocation;
    }

    public void setOriginalLocation(Point p) {
        originalLocation = p;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public void setDstRect(Rect dstRect) {
        this.dstRect = dstRect;
    }

    public void setSrcRect(Rect srcRect) {
        this.srcRect = srcRect;
    }

    public Point getOriginalLocation() {
        return originalLocation;
    }

    /**
     * True when both points have equal x and y. setOriginalLocation must have run first, because
     * equals is called on originalLocation.
     */
    public boolean isPositionOriginal() {
        return originalLocation.equals(tileLocation);
    }
}

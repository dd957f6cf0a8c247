/*
 * Holds a requested ad view size in px. Only the height maps 0 to -2 (wrap content); the width is
 * returned exactly as given.
 */
package com.dranero.sspsdk.bean;

/** An ad view's size in px; -1 fills the parent, -2 and 0 wrap the content. */
public class EAdSize {
    private final int width;
    private final int height;

    public EAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height == 0 ? -2 : height;
    }
}

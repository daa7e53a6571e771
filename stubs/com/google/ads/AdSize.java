// Stand-in for com.google.ads.AdSize (the AdMob ads SDK), which no registry here serves. Only the
// standard banner size that SpaceGuruLite uses.
package com.google.ads;

public class AdSize {
    /** The standard banner, 320 x 50 dp. */
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Width in dp. */
    public int getWidth() {
        return width;
    }

    /** Height in dp. */
    public int getHeight() {
        return height;
    }
}

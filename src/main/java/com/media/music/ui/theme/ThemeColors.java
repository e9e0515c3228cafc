package com.media.music.ui.theme;

/**
 * One theme: the gradient of the screens' backgrounds (colour resources, top to bottom) and the
 * background drawable of popup rows.
 */
public class ThemeColors {
    public final int startColor;
    public final int endColor;
    public final int itemBackground;

    public ThemeColors(int startColor, int endColor, int itemBackground) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.itemBackground = itemBackground;
    }
}

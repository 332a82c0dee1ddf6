// Stand-in for libGDX's scene2d Label (engine): keeps its text (markup included); size from a fixed glyph size.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import unnamed.Actor;
import unnamed.Skin;

public class Label extends Actor {
    /**
     * Fixed per-character sizes replace font metrics, and markup is always stripped; libGDX
     * measures the text with the style's font.
     */
    static final float GLYPH_WIDTH = 12, LINE_HEIGHT = 24;
    private String text;
    private float fontScale = 1;

    public Label(CharSequence text, Skin skin) {
        this(text.toString(), skin.a(LabelStyle.class));
    }

    public Label(String text, LabelStyle style) {
        if (style == null) throw new IllegalArgumentException("style cannot be null.");
        this.text = text;
    }

    /** setText */
    public void a(CharSequence text) {
        this.text = text.toString();
    }

    public String getText() {
        return text;
    }

    /** setAlignment */
    public void d(int alignment) {
    }

    /** setFontScale */
    public void f(float scale) {
        fontScale = scale;
    }

    /** The text without colour markup such as [GREEN] or []. */
    public static String plain(String text) {
        return text.replaceAll("\\[(#?[A-Za-z0-9_]*)\\]", "");
    }

    @Override
    public float getPrefWidth() {
        int longest = 0;
        for (String line : plain(text).split("\n", -1)) longest = Math.max(longest, line.length());
        return longest * GLYPH_WIDTH * fontScale;
    }

    @Override
    public float getPrefHeight() {
        return plain(text).split("\n", -1).length * LINE_HEIGHT * fontScale;
    }

    public static class LabelStyle {
        public BitmapFont font;
        public Color fontColor;
    }
}

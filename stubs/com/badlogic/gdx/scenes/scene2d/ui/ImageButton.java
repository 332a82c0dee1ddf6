// Stand-in for libGDX's scene2d ImageButton (engine): a button showing a drawable.
package com.badlogic.gdx.scenes.scene2d.ui;

import unnamed.Drawable;

public class ImageButton extends Button {
    private final ImageButtonStyle style;

    public ImageButton(ImageButtonStyle style) {
        if (style == null) throw new IllegalArgumentException("style cannot be null.");
        this.style = style;
    }

    @Override
    public float getPrefWidth() {
        return super.getPrefWidth() + (style.imageUp == null ? 0 : style.imageUp.getMinWidth());
    }

    @Override
    public float getPrefHeight() {
        return super.getPrefHeight() + (style.imageUp == null ? 0 : style.imageUp.getMinHeight());
    }

    public static class ImageButtonStyle extends ButtonStyle {
        public Drawable imageUp;
    }
}

// Stand-in for libGDX's scene2d Window (engine): a titled table; a modal window takes every touch while on top.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import unnamed.Actor;
import unnamed.Drawable;
import unnamed.InputListener;

public class Window extends Table {
    private final String title;
    private boolean modal;

    public Window(String title, WindowStyle style) {
        if (style == null) throw new IllegalArgumentException("style cannot be null.");
        this.title = title;
        a(Touchable.enabled);
        padTop = Label.LINE_HEIGHT + 6;
        padLeft = padRight = padBottom = 6;
        // Only modality is handled on touch down here; libGDX's Window also moves itself to the
        // front and can be dragged.
        a(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return modal;
            }
        });
    }

    public String getTitle() {
        return title;
    }

    /** setModal */
    public void d(boolean modal) {
        this.modal = modal;
    }

    /** isModal */
    public boolean P() {
        return modal;
    }

    @Override
    public Actor hit(float x, float y) {
        if (!j()) return null;
        Actor hit = super.hit(x, y);
        return hit == null && modal && getTouchable() == Touchable.enabled ? this : hit;
    }

    public static class WindowStyle {
        public Drawable background;
        public BitmapFont titleFont;
        public Color titleFontColor;
    }
}

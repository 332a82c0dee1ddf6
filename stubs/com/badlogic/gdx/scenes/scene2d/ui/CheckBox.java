// Stand-in for libGDX's scene2d CheckBox (engine): a text button whose checked state is the box.
package com.badlogic.gdx.scenes.scene2d.ui;

import unnamed.Drawable;
import unnamed.Skin;

public class CheckBox extends TextButton {
    public CheckBox(String text, Skin skin) {
        super(text, skin.a(CheckBoxStyle.class));
        // The box is only 30 extra left pad here; libGDX adds a box image.
        padLeft += 30;
    }

    public static class CheckBoxStyle extends TextButtonStyle {
        public Drawable checkboxOn, checkboxOff;
    }
}

// Stand-in for libGDX's scene2d TextButton (engine): a button holding a label with its text.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import unnamed.Skin;

public class TextButton extends Button {
    private final Label label;

    public TextButton(String text, Skin skin) {
        this(text, skin.a(TextButtonStyle.class));
    }

    public TextButton(String text, Skin skin, String styleName) {
        this(text, skin.a(styleName, TextButtonStyle.class));
    }

    public TextButton(String text, TextButtonStyle style) {
        if (style == null) throw new IllegalArgumentException("style cannot be null.");
        // The label ignores the style's font and colours here, unlike libGDX, which builds its
        // label style from them.
        label = new Label(text, new Label.LabelStyle());
        e(label);
    }

    public String getText() {
        return label.getText();
    }

    public static class TextButtonStyle extends ButtonStyle {
        public BitmapFont font;
        public Color fontColor, downFontColor, overFontColor, disabledFontColor;
    }
}

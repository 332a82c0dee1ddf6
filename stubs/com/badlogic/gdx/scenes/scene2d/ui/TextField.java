// Stand-in for libGDX's scene2d TextField (engine): keeps its text; typed keys edit it (backspace deletes).
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import unnamed.Actor;
import unnamed.Drawable;
import unnamed.InputListener;
import unnamed.Skin;

public class TextField extends Actor {
    private String text;

    public TextField(String text, Skin skin) {
        this(text, skin, "default");
    }

    public TextField(String text, Skin skin, String styleName) {
        skin.a(styleName, TextFieldStyle.class);
        this.text = text == null ? "" : text;
        a(new InputListener() {
            @Override
            public boolean keyTyped(InputEvent event, char character) {
                // Edits only the end of the text, with no cursor, selection, focus or length
                // check, unlike libGDX, which edits at the cursor.
                if (character == '\b') {
                    if (!TextField.this.text.isEmpty()) TextField.this.text = TextField.this.text.substring(0, TextField.this.text.length() - 1);
                } else if (character >= ' ' && character != 127) {
                    TextField.this.text += character;
                }
                return true;
            }
        });
    }

    /** getText */
    public String K() {
        return text;
    }

    /** setText */
    public void a(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public float getPrefWidth() {
        return 150;
    }

    @Override
    public float getPrefHeight() {
        return Label.LINE_HEIGHT + 8;
    }

    public static class TextFieldStyle {
        public BitmapFont font;
        public Color fontColor, messageFontColor;
        public Drawable background, cursor, selection;
    }
}

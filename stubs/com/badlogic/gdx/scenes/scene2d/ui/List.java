// Stand-in for libGDX's scene2d List (engine): items and one required selection; a selection change fires a ChangeEvent.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Array;
import unnamed.Actor;
import unnamed.ChangeListener;
import unnamed.Drawable;
import unnamed.Skin;

public class List<T> extends Actor {
    private final Array<T> items = new Array<>();
    private T selected;

    public List(Skin skin) {
        skin.a(ListStyle.class);
    }

    /** setItems */
    @SafeVarargs
    public final void a(T... newItems) {
        items.clear();
        for (T item : newItems) items.a(item);
        if (selected != null && items.indexOf(selected) < 0) selected = null;
        if (selected == null && items.b > 0) a(items.get(0));
    }

    /** setSelected: a change fires a ChangeEvent, and a cancelled one is undone */
    public void a(T item) {
        // Takes any item, even null or one not in the list; libGDX's List picks the first item
        // instead when a selection is required.
        if (selected == item) return;
        T old = selected;
        selected = item;
        if (fire(new ChangeListener.ChangeEvent())) selected = old;
    }

    /** setSelectedIndex */
    public void d(int index) {
        if (index < -1 || index >= items.b) throw new IllegalArgumentException("index must be >= -1 and < " + items.b + ": " + index);
        a(index == -1 ? null : items.get(index));
    }

    /** getSelectedIndex */
    public int E() {
        return selected == null ? -1 : items.indexOf(selected);
    }

    /** getSelected */
    public T C() {
        return selected;
    }

    /** getItems */
    public Array<T> F() {
        return items;
    }

    /** invalidateHierarchy */
    public void e_() {
    }

    @Override
    public float getPrefWidth() {
        int longest = 0;
        for (T item : items) longest = Math.max(longest, Label.plain(String.valueOf(item)).length());
        return longest * Label.GLYPH_WIDTH + 10;
    }

    @Override
    public float getPrefHeight() {
        return items.b * Label.LINE_HEIGHT;
    }

    public static class ListStyle {
        public BitmapFont font;
        public Color fontColorSelected, fontColorUnselected;
        public Drawable selection, background;
    }
}

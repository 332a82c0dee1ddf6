// Stand-in for libGDX's scene2d ScrollPane (engine): holds one widget (its parent); scrolling is not kept.
package com.badlogic.gdx.scenes.scene2d.ui;

import unnamed.Actor;
import unnamed.Drawable;
import unnamed.Group;
import unnamed.Skin;

public class ScrollPane extends Group {
    private final Actor widget;

    public ScrollPane(Actor widget, Skin skin) {
        skin.a(ScrollPaneStyle.class);
        this.widget = widget;
        addActor(widget);
    }

    /** setScrollPercentY */
    public void m(float percent) {
    }

    @Override
    public float getPrefWidth() {
        return widget.getPrefWidth();
    }

    @Override
    public float getPrefHeight() {
        return widget.getPrefHeight();
    }

    @Override
    public void layout() {
        // Fits the widget to the pane; libGDX keeps its larger preferred size and scrolls.
        widget.setSize(m(), n());
        widget.a(0, 0);
        super.layout();
    }

    public static class ScrollPaneStyle {
        public Drawable background, vScroll, vScrollKnob;
    }
}

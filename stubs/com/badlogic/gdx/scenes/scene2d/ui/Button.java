// Stand-in for libGDX's scene2d Button (engine): a table that toggles checked on click and fires a ChangeEvent.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import unnamed.ChangeListener;
import unnamed.ClickListener;
import unnamed.Drawable;

public class Button extends Table {
    private boolean checked, disabled;

    public Button() {
        a(Touchable.enabled);
        padLeft = padRight = 10;
        padTop = padBottom = 5;
        a(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!K()) setChecked(!checked, true);
            }
        });
    }

    /** isChecked */
    public boolean H() {
        return checked;
    }

    /** setChecked */
    public void d(boolean checked) {
        setChecked(checked, true);
    }

    private void setChecked(boolean checked, boolean fireEvent) {
        // There is no ButtonGroup check here; in libGDX a button's group can refuse the change
        // before it is made.
        if (this.checked == checked) return;
        this.checked = checked;
        if (fireEvent && fire(new ChangeListener.ChangeEvent())) this.checked = !checked;
    }

    /** isDisabled */
    public boolean K() {
        return disabled;
    }

    /** setDisabled */
    public void e(boolean disabled) {
        this.disabled = disabled;
    }

    /** setTransform */
    public void c(boolean transform) {
    }

    public static class ButtonStyle {
        public Drawable up, down, over, checked, disabled;
    }
}

// Stand-in for libGDX's scene2d InputEvent (engine): touch and key events with stage coordinates.
package com.badlogic.gdx.scenes.scene2d;

public class InputEvent extends Event {
    public enum Type { touchDown, touchUp, touchDragged, keyDown, keyUp, keyTyped }

    public Type type;
    public float stageX, stageY;
    public int pointer, button, keyCode;
    public char character;

    public InputEvent(Type type) {
        this.type = type;
    }
}

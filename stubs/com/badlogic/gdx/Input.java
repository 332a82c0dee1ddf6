// Stand-in for libGDX's Input (engine): keeps the input processor the game sets; key codes.
package com.badlogic.gdx;

public class Input {
    private InputProcessor processor;

    /** setInputProcessor */
    public void a(InputProcessor processor) {
        this.processor = processor;
    }

    public void setInputProcessor(InputProcessor processor) {
        a(processor);
    }

    public InputProcessor getInputProcessor() {
        return processor;
    }

    public static class Keys {
        public static final int UNKNOWN = 0, NUM_0 = 7, UP = 19, DOWN = 20, LEFT = 21, RIGHT = 22, A = 29, COMMA = 55,
                PERIOD = 56, TAB = 61, SPACE = 62, ENTER = 66, BACKSPACE = 67, MINUS = 69, ESCAPE = 111, FORWARD_DEL = 112;
    }
}

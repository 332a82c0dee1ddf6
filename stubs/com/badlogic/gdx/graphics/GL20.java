// Stand-in for the libGDX engine: com.badlogic.gdx.graphics.GL20 (Gdx.gl; every call does nothing).
package com.badlogic.gdx.graphics;

public interface GL20 {
    int GL_ONE = 1, GL_LINES = 1, GL_SRC_ALPHA = 770, GL_ONE_MINUS_SRC_ALPHA = 771, GL_COLOR_BUFFER_BIT = 16384;

    /**
     * Every call does nothing here; libGDX passes it on to OpenGL.
     */
    default void glClearColor(float r, float g, float b, float a) {}
    default void glClear(int mask) {}
    default void glViewport(int x, int y, int width, int height) {}
    default void glLineWidth(float width) {}
}

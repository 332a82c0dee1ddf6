// Stand-in for the libGDX engine: com.badlogic.gdx.graphics.Pixmap (only its Format names are used).
package com.badlogic.gdx.graphics;

public class Pixmap {
    /**
     * libGDX's Format also has Alpha, RGB888, RGBA8888 and others.
     */
    public enum Format { RGB565, RGBA4444 }
}

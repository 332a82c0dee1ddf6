// Stand-in for the libGDX engine: com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator (reads the font file; renders nothing).
package com.badlogic.gdx.graphics.g2d.freetype;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class FreeTypeFontGenerator {
    /** FreeTypeFontParameter; field a is the size in pixels. */
    public static class b {
        public int a = 16;
    }

    /** FreeTypeBitmapFontData; field p is markupEnabled (the stand-in's fonts draw nothing, so it is not read). */
    public static class a {
        public boolean p;
    }

    public FreeTypeFontGenerator(FileHandle font) { font.readBytes(); }

    /** generateFont(parameter, data) */
    public BitmapFont a(b parameter, a data) { return new BitmapFont(parameter.a); }
    public void c() {}
}

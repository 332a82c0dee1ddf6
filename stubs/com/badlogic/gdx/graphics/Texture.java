// Stand-in for the libGDX engine: com.badlogic.gdx.graphics.Texture (no GL; a file texture reads its file and PNG size).
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.files.FileHandle;
import java.nio.ByteBuffer;

public class Texture {
    public enum TextureFilter { Nearest, Linear, MipMapLinearNearest }

    private final int width, height;

    public Texture(int width, int height) { this.width = width; this.height = height; }
    public Texture(FileHandle file) {
        byte[] data = file.readBytes();
        // Non-PNG data gives 1 by 1; libGDX decodes the image or throws.
        boolean png = data.length > 24 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
        width = png ? ByteBuffer.wrap(data).getInt(16) : 1;
        height = png ? ByteBuffer.wrap(data).getInt(20) : 1;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public void a(TextureFilter min, TextureFilter mag) {}
    public void c() {}
    public static void a(unnamed.AssetManager manager) {}
}

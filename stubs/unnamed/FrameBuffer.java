// Stand-in for the libGDX engine: com.badlogic.gdx.graphics.glutils.FrameBuffer (a texture of its size; no GL).
package unnamed;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

public class FrameBuffer {
    private final Texture texture;

    public FrameBuffer(Pixmap.Format format, int width, int height, boolean hasDepth) { texture = new Texture(width, height); }

    public Texture getColorBufferTexture() { return texture; }
    public Texture k() { return texture; }
    /**
     * No redirection, unlike libGDX's begin.
     */
    public void begin() {}
    public void h() {}
    public void end() {}
    public void j() {}
    public void dispose() {}
    public void c() {}
}

// Stand-in for the libGDX engine: com.badlogic.gdx.graphics.g2d.TextureRegion.
package unnamed;

import com.badlogic.gdx.graphics.Texture;

public class TextureRegion {
    private final Texture texture;
    private final int x, y, width, height;
    private boolean flipX, flipY;

    public TextureRegion(Texture texture) { this(texture, 0, 0, texture.getWidth(), texture.getHeight()); }
    /**
     * Negative sizes stay negative here; libGDX stores absolute values.
     */
    public TextureRegion(Texture texture, int x, int y, int width, int height) {
        this.texture = texture; this.x = x; this.y = y; this.width = width; this.height = height;
    }
    public TextureRegion(TextureRegion region) {
        this(region.texture, region.x, region.y, region.width, region.height);
        flipX = region.flipX; flipY = region.flipY;
    }

    public int getRegionWidth() { return width; }
    public int getRegionHeight() { return height; }

    public void flip(boolean x, boolean y) { flipX ^= x; flipY ^= y; }
    public void a(boolean x, boolean y) { flip(x, y); }
}

// Stand-in for the libGDX engine: com.badlogic.gdx.graphics.g2d.TextureRegion under its readable name (all members in Tex).
package unnamed;

import com.badlogic.gdx.graphics.Texture;

public class TextureRegion extends Tex {
    public TextureRegion(Texture texture) { super(texture); }
    public TextureRegion(Texture texture, int x, int y, int width, int height) { super(texture, x, y, width, height); }
    public TextureRegion(Tex region) { super(region); }
}

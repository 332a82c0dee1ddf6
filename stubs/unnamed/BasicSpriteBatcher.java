// Stand-in for the libGDX engine: com.badlogic.gdx.graphics.g2d.SpriteBatch under its other name.
package unnamed;

public class BasicSpriteBatcher extends SpriteBatch {
    public BasicSpriteBatcher(int size) { super(size); }
}

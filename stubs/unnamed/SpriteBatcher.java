// Stand-in for the libGDX engine: com.badlogic.gdx.graphics.g2d.Batch under its other name (all members in Batch).
package unnamed;

public interface SpriteBatcher extends Batch {
}

// Stand-in for libGDX's TextureRegionDrawable (engine): a drawable of one texture region.
package unnamed;

public class TextureRegionDrawable implements Drawable {
    private final TextureRegion region;

    public TextureRegionDrawable(TextureRegion region) {
        this.region = region;
    }

    public float getMinWidth() {
        return region.getRegionWidth();
    }

    public float getMinHeight() {
        return region.getRegionHeight();
    }
}

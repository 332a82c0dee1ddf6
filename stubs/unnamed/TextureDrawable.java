// Stand-in for libGDX's TextureRegionDrawable (engine) under its second name.
package unnamed;

public class TextureDrawable extends TextureRegionDrawable {
    public TextureDrawable(Tex region) {
        super(region);
    }
}

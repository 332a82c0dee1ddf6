// Stand-in for the libGDX engine: com.badlogic.gdx.graphics.g2d.TextureAtlas (parses the atlas text format; page images must exist).
package unnamed;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import java.util.ArrayList;
import java.util.List;

public class TextureAtlas {
    public static class AtlasRegion extends TextureRegion {
        public final String name;

        public AtlasRegion(Texture page, String name, int x, int y, int width, int height) {
            super(page, x, y, width, height);
            this.name = name;
        }
    }

    private final List<AtlasRegion> regions = new ArrayList<>();

    /** Pages start after a blank line with the image file name; then "key: value" lines; a bare line names a region. */
    public TextureAtlas(FileHandle atlasFile) {
        Texture page = null;
        String name = null;
        int[] xy = null;
        for (String line : (atlasFile.readString() + "\n\n").split("\r?\n", -1)) {
            String t = line.trim();
            if (name != null && (t.isEmpty() || !t.contains(":"))) {
                regions.add(new AtlasRegion(page, name, xy[0], xy[1], xy[2], xy[3]));
                name = null;
            }
            if (t.isEmpty()) {
                page = null;
            } else if (!t.contains(":")) {
                if (page == null) page = new Texture(atlasFile.sibling(t));
                else { name = t; xy = new int[4]; }
            } else if (name != null) {
                String key = t.substring(0, t.indexOf(':')).trim();
                String[] v = t.substring(t.indexOf(':') + 1).split(",");
                // Only xy, size and bounds are read; rotate, offset, orig and index are ignored.
                int at = key.equals("xy") ? 0 : key.equals("size") ? 2 : key.equals("bounds") ? 0 : -1;
                for (int i = 0; at >= 0 && i < v.length; i++) xy[at + i] = Integer.parseInt(v[i].trim());
            }
        }
    }

    public List<AtlasRegion> getRegions() { return regions; }
}

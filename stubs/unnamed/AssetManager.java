// Stand-in for the libGDX engine: com.badlogic.gdx.assets.AssetManager (loads Sound, Music and TextureAtlas from the assets folder).
package unnamed;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AssetManager {
    private final Map<String, Class<?>> queue = new LinkedHashMap<>();
    private final Map<String, Object> assets = new HashMap<>();

    /** load: queues the file */
    public void b(String fileName, Class<?> type) { queue.put(fileName, type); }

    /** finishLoading: opens every queued file; a missing one fails naming it */
    public void b() {
        for (Map.Entry<String, Class<?>> e : queue.entrySet()) {
            FileHandle file = new Files().internal(e.getKey());
            Class<?> type = e.getValue();
            // Other types read as unloaded; libGDX refuses them at load.
            assets.put(e.getKey(), type == TextureAtlas.class ? new TextureAtlas(file)
                    : type == Sound.class ? new Sound(file) : type == Music.class ? new Music(file) : null);
        }
        queue.clear();
    }

    /** get */
    public <T> T a(String fileName, Class<T> type) {
        Object asset = assets.get(fileName);
        if (asset == null) throw new RuntimeException("Asset not loaded: " + fileName);
        return type.cast(asset);
    }

    /** dispose */
    public void c() { assets.clear(); }
}

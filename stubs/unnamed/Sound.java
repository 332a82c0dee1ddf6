// Stand-in for the libGDX engine: com.badlogic.gdx.audio.Sound (the file must exist; plays nothing).
package unnamed;

import com.badlogic.gdx.files.FileHandle;

public class Sound {
    public Sound(FileHandle file) { file.readBytes(); }

    /**
     * Returns no sound id, unlike libGDX.
     */
    public void play() {}
    public void a() { play(); }
}

// Stand-in for the libGDX engine: com.badlogic.gdx.audio.Music (the file must exist; keeps play/loop state, no audio).
package unnamed;

import com.badlogic.gdx.files.FileHandle;

public class Music {
    private boolean playing, looping;

    public Music(FileHandle file) { file.readBytes(); }

    /** setLooping */
    public void a(boolean looping) { this.looping = looping; }
    /** play */
    public void a() { playing = true; }
    /** pause */
    public void b() { playing = false; }
}

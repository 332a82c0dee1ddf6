// Stand-in for the libGDX engine: com.badlogic.gdx.audio.Music (the file must exist; no audio).
package unnamed;

import com.badlogic.gdx.files.FileHandle;

public class Music {
    public Music(FileHandle file) { file.readBytes(); }

    /** setLooping */
    public void a(boolean looping) { }
    /** play */
    public void a() { }
    /** pause */
    public void b() { }
}

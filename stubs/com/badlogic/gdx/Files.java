// Stand-in for the libGDX engine: com.badlogic.gdx.Files (what Gdx.files / Gdx.e is).
package com.badlogic.gdx;

import com.badlogic.gdx.files.FileHandle;

public class Files {
    /** internal(path): resolved under the assets folder (system property assets.dir, default "assets"). */
    public FileHandle internal(String path) { return new FileHandle(new java.io.File(System.getProperty("assets.dir", "assets"), path)); }
    public FileHandle b(String path) { return internal(path); }
}

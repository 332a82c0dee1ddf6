// Stand-in for the libGDX engine: com.badlogic.gdx.files.FileHandle (a plain file; reading a missing one fails naming it).
package com.badlogic.gdx.files;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileHandle {
    private final File file;

    public FileHandle(File file) { this.file = file; }

    public FileHandle sibling(String name) { return new FileHandle(new File(file.getParentFile(), name)); }

    public byte[] readBytes() {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            // libGDX throws its GdxRuntimeException here, a RuntimeException subclass, with its
            // own message.
            throw new RuntimeException("File not found or unreadable: " + file, e);
        }
    }
    public String readString() { return new String(readBytes(), StandardCharsets.UTF_8); }
    public java.io.InputStream read() { return new java.io.ByteArrayInputStream(readBytes()); }
    @Override public String toString() { return file.getPath(); }
}

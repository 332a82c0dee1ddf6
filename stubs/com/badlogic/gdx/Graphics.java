// Stand-in for libGDX's Graphics (engine): screen size, frame delta and the running time of the frames.
package com.badlogic.gdx;

public class Graphics {
    private final int width, height;
    private float delta;
    private long nanoTime;

    public Graphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** getWidth */
    public int a() {
        return width;
    }

    /** getHeight */
    public int b() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** getDeltaTime */
    public float e() {
        // Set by frame(), not measured as in libGDX.
        return delta;
    }

    /** Starts a frame of the given length: the delta and the clock the gesture detector reads. */
    public void frame(float delta) {
        this.delta = delta;
        nanoTime += (long) (delta * 1e9);
    }

    public long nanoTime() {
        return nanoTime;
    }
}

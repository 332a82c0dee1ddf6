// Stand-in for libGDX's ApplicationListener (engine): the callbacks the host calls.
package unnamed;

public interface ApplicationListener {
    void create();

    void resize(int width, int height);

    void render();

    void pause();

    void resume();

    void dispose();
}

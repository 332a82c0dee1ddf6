package unnamed;

/** A class that represents one screen like a menu or a game.
 */

public abstract class Screen {

    /** Updates the logic of the screen.
     *
     * @param delta amount of time since last game loop update.
     */
    public abstract void updateLogic(float delta);

    /**
     * Resize the screen
     */
    public void resize(int width, int height){}

    /**
     * Show the screen
     */
    public void show(){}
    /** Draws the screen.
     */
    public abstract void renderFrame(float delta);

    /**
     * Pauses the screen.
     */
    public void pause(){}

    /**
     * Calls updateLogic() and renderFrame().
     */
    public void step(float delta){
        // Logic runs before drawing, so each frame shows the state already advanced by this delta.
        updateLogic(delta);
        renderFrame(delta);
    }
    /**
     * Get Info what should happen next.
     */
    public abstract int getResult();

    /**
     * Is called for dispose unused resources
     *
     */
    public void dispose(){}
}

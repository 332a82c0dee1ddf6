/*
 * Runs the application lifecycle around one current screen, forwarding resize, pause, resume and
 * dispose to it. On each render the screen either steps or, once getResult returns zero or more,
 * is replaced by the screen for that id. create disposes any Assets instance left from an earlier
 * run before it initializes Config and builds the title screen.
 */
package unnamed;

import com.soldevia.game.quantum.screen.MultiplayerLan;
import com.soldevia.game.quantum.screen.MultiplayerLan2;

// manages Screen objects
public class ScreenController implements ApplicationListener {
    Screen screen;

    @Override
    public void create() {
        if(Assets.isLoaded()) {
            Assets.getInstance().dispose();
        }

        Config.initialize();
        screen = new TitleScreen();
    }

    /**
     * Only ids 0, 3, 4, 5 and 8 replace the screen. Any other non-negative id leaves the screen
     * unchanged, so render calls switchScreen again every frame and never steps it.
     */
    public void switchScreen(int id){
        switch(id){
            case 0:
                screen.dispose();
                screen = new TitleScreen();
                break;
            case 3:
                screen.dispose();
                screen = new MenuScreen();
                break;
            case 4:
                screen.dispose();
                screen = new MultiplayerLan2();
                break;
            case 5:
                screen.dispose();
                screen = new MultiplayerLan();
                break;
            case 8:
                screen.dispose();
                // The launch arguments are read from the disposed screen, so id 8 is only valid
                // while the current screen is a MenuScreen. Any other screen fails the cast.
                screen = new GameScreen4(((MenuScreen)screen).getLaunchArgs());
                break;
            default:
                break;
        }
    }

    @Override
    public void resize(int width, int height){
        screen.resize(width, height);
    }

    @Override
    public void render() {
        float delta = Gdx.b.e();
        if(screen.getResult() < 0){
            screen.step(delta);
        } else {
            int result = screen.getResult();
            switchScreen(result);
        }
    }

    @Override
    public void pause() {
        if(screen != null)
            screen.pause(); // soft pause
    }

    @Override
    public void resume() {
        // Resume calls show on the current screen.
        if(screen != null)
            screen.show(); // soft resume
    }

    @Override
    public void dispose() {
        if(screen != null){
            screen.dispose();
            screen = null;
        }
    }
}

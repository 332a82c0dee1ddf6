package unnamed;

import com.badlogic.gdx.backends.headless.HeadlessApplication;

// starts the game on the desktop host: the input commands come from standard input
public class DesktopLauncher {
    public static void main(String[] args) {
        // The callback is set before the application starts, so it is in place when
        // ScreenController runs.
        ConnectionManager.getInstance().setCallback(new PlayGamesCallback());
        new HeadlessApplication(new ScreenController());
    }
}

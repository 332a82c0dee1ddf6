// Stand-in for libGDX's Gdx (engine): the static services; each service under all the names the code uses.
package unnamed;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;

public class Gdx {
    public static Application a, app;
    public static Graphics b, graphics;
    public static Input d, input;
    public static Files e;
    public static GL20 g, gl;

    /** Sets every name of every service (called by the host). */
    public static void set(Application application, Graphics gfx, Input in, Files fs, GL20 gl20) {
        a = app = application;
        b = graphics = gfx;
        d = input = in;
        e = fs;
        g = gl = gl20;
    }
}

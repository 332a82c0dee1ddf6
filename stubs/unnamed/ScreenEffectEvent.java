// Stand-in for libGDX's InputMultiplexer (engine) under its second name.
package unnamed;

import com.badlogic.gdx.InputProcessor;

public class ScreenEffectEvent extends InputMultiplexer {
    public ScreenEffectEvent(InputProcessor... processors) {
        super(processors);
    }
}

// Stand-in for libGDX's InputMultiplexer (engine): hands each input to its processors in order until one handles it.
package unnamed;

import com.badlogic.gdx.InputProcessor;

public class InputMultiplexer implements InputProcessor {
    /**
     * The array is fixed at construction; libGDX keeps a growable list with addProcessor and
     * removeProcessor.
     */
    private final InputProcessor[] processors;

    public InputMultiplexer(InputProcessor... processors) {
        this.processors = processors;
    }

    public InputProcessor[] getProcessors() {
        return processors;
    }

    private interface Call {
        boolean on(InputProcessor processor);
    }

    private boolean each(Call call) {
        for (InputProcessor processor : processors) if (call.on(processor)) return true;
        return false;
    }

    public boolean keyDown(int keycode) {
        return each(p -> p.keyDown(keycode));
    }

    public boolean keyUp(int keycode) {
        return each(p -> p.keyUp(keycode));
    }

    public boolean keyTyped(char character) {
        return each(p -> p.keyTyped(character));
    }

    public boolean touchDown(int x, int y, int pointer, int button) {
        return each(p -> p.touchDown(x, y, pointer, button));
    }

    public boolean touchUp(int x, int y, int pointer, int button) {
        return each(p -> p.touchUp(x, y, pointer, button));
    }

    public boolean touchDragged(int x, int y, int pointer) {
        return each(p -> p.touchDragged(x, y, pointer));
    }
}

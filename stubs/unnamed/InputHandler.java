// Stand-in for libGDX's scene2d InputListener (engine) under its second name.
package unnamed;

public class InputHandler extends InputListener {
}

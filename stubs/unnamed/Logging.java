// Stand-in for libGDX's Gdx (engine) under its second name: the same static services, inherited from Gdx.
package unnamed;

public class Logging extends Gdx {
}

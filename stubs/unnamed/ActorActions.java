// Stand-in for libGDX's Actions (engine) under its second name: the same factory, inherited.
package unnamed;

public class ActorActions extends Actions {
}

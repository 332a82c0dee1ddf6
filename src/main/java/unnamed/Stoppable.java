/*
 * Lets ConnectionManager.stop halt its ticker through a single stop call.
 */
package unnamed;

public interface Stoppable {
    void stop();
}

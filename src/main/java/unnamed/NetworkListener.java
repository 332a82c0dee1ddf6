/*
 * Receives name, enabled-state and player-count updates from ConnectionManager.
 */
package unnamed;

public interface NetworkListener {
    public void onNameChanged(String name, String statusMsg);
    public void onEnabledChanged(boolean isEnabled);
    public void onCountChanged(int count);
}

/*
 * Holds a player's display name, an optional label and a numeric id, and makes the id alone the
 * player's identity for equality and hashing.
 */
package unnamed;

public class Player {

    String label;
    String name;//to display
    int id;

    public Player(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object o) { //check only if id is the same
        if (!(o instanceof Player)) return false;
        Player other = (Player) o;
        return id == other.id;
    }

    @Override
    public int hashCode() {
        // Agrees with equals, since equal ids give equal hashes. Calling setId while the player is
        // a key in a hash collection leaves it under its old hash.
        return id;
    }

    @Override
    public String toString() {
        return name;
    }

}

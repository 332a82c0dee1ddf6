/*
 * Sends each message to Gdx.a.b with the tag Quantum, one caller at a time.
 */
package unnamed;

public class QuantumLog {
    public synchronized static void log(String message){
        Gdx.a.b("Quantum",message);
    }
}

/*
 * Base for the command records, where the code each subclass passes to this constructor is the
 * byte its write puts first and the byte readers use to pick the subclass.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class Command {

    protected int type = 0;

    public Command(int type) {
        this.type = type;
    }

    public abstract void write(DataOutputStream dataOutputStream) throws IOException;

    public int getType() {
        return type;
    }

}

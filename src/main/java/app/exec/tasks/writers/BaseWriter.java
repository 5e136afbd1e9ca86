/*
 * Base for writers that write to a stream given a Context2, with scale, count and angle for
 * subclasses.
 */
package app.exec.tasks.writers;

import java.io.IOException;
import java.io.OutputStream;

public abstract class BaseWriter {
    protected int scale;
    protected int count;
    protected int angle;

    public abstract void write(Context2 ctx, OutputStream out) throws IOException;
}

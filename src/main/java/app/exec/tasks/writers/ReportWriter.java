/*
 * Writes a one-line report: the tile count from computeRotation, then the angle (0 if the target
 * is disabled), then "R".
 */
package app.exec.tasks.writers;

import java.io.IOException;
import java.io.OutputStream;

public class ReportWriter extends BaseWriter {
    public WriteTarget target;

    public ReportWriter(WriteTarget target, int count, int angleMax) {
        this.scale = 10;
        this.count = count;
        this.angle = angleMax;
        this.target = target;
    }

    public WriteTarget getTarget() {
      return target;
    }

    @Override
    public void write(Context2 ctx, OutputStream out) throws IOException {
        int tiles = ctx.computeRotation(target, count, angle);
        // For example, 4 tiles with angle 90 and a disabled target writes "4 0 R".
        out.write(TextEncoder.encode(tiles + " " + (target.isEnabled() ? angle : 0) + " R", null));
    }
}

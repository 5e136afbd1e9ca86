/*
 * Defines a single rotation step over an image task, failing with TaskException.
 */
package app.exec.tasks.metrics;

import app.exec.tasks.writers.Context2;
import app.exec.tasks.ImageTask;
import app.exec.tasks.TaskException;

public interface ImageRotator {
    void rotate(Context2 ctx, ImageTask imageTask) throws TaskException;
}

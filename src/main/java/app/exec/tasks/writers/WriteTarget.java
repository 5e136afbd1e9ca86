/*
 * A target that reports whether it is enabled; nothing else is required.
 */
package app.exec.tasks.writers;

public interface WriteTarget {
    boolean isEnabled();
}

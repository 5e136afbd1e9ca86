/*
 * Lets implementers report a float weight; no range is enforced here.
 */
package app.exec.tasks.metrics;

public interface Weighted {
    float weight();
}

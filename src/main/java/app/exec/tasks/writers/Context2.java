package app.exec.tasks.writers;

public class Context2 {
    /**
     * Quarter turns made by count tiles each turned by angle degrees (taken modulo 360, so -90
     * is three quarter turns). The target does not change the count.
     */
    public int computeRotation(WriteTarget target, int count, int angle) {
        return count * (Math.floorMod(angle, 360) / 90);
    }
}

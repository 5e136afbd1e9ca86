package app.exec.tasks.writers;

/** A colour: its channel count and its red, green and blue parts (0 to 1). */
public class ColorBase {
    public final int channels;
    public final float red;
    public final float green;
    public final float blue;

    public ColorBase(int channels, float red, float green, float blue) {
        this.channels = channels;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}

package app.exec.tasks;

/** An image job handed to an ImageRotator. */
public class ImageTask {
}

package app.exec.tasks.writers;

/** What a ShapeFactory builds. */
public interface Shape {
}

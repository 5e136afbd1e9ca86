package app.exec.tasks.writers;

/** A set of colours; a TintedColor is equal to another of the same palette. */
public class Palette {
}

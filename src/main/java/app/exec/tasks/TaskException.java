/*
 * A checked exception type with no extra fields or constructors.
 */
package app.exec.tasks;

public class TaskException extends Exception {
}

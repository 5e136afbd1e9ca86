/*
 * Abstract factory whose subclasses build a Shape from a supplied Context2.
 */
package app.exec.tasks.writers;

public abstract class ShapeFactory
{
	public abstract Shape createShape(Context2 context);	
}

/*
 * Wraps a Palette in a ColorBase that is always built with the same fixed constructor values.
 */
package app.exec.tasks.writers;

public class TintedColor extends ColorBase
{
	public Palette color;
	public TintedColor(Palette c)
	{
		super(4, 0.5f, 0.5f, 0.5f);
		color = c;
	}
	
	@Override
	public boolean equals(Object o)
	{
		// Equal only to another TintedColor holding an equal Palette, consistent with hashCode.
		return (o instanceof TintedColor && ((TintedColor)o).color.equals(color));
	}
	
	@Override
	public int hashCode()
	{
		return color.hashCode();
	}

	public Palette getColor() 
	{
		return color;
	}
}

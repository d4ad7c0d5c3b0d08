/*
 * Holds a set of option values: the constructor zeroes mode, index and value and sets step to 1,
 * every boolean field starts false, and only step, index, hidden and enabled have getters.
 */
package oz.c.export;

public class DisplayOptions {

	private boolean enabled=false;      
	private int mode;
	private Number value;
	private boolean locked=false; 
	private boolean hidden=false;
	private boolean selected=false;
	private boolean collapsed=false; 
	private boolean outlined=false;
	
	private String label;
	private int step;
	private int index;

	public DisplayOptions() 
	{
		mode = 0; 
		value=0.0;
		index=0;
		label = "";
		step=1; 
	}
	
	public int getStep() 
	{
		return step;
	}

	public int getIndex() 
	{
		return index;
	}

	public boolean isHidden() 
	{
		return hidden; 
	}

	public boolean isEnabled() 
	{
		return enabled; 
	}
}

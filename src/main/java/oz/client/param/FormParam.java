/*
 * Holds one parameter, set attribute by attribute with case-blind names; attributes other than
 * NAME, VALUE and TYPE are ignored.
 */
package oz.client.param;

/** A report or data-set parameter: NAME, VALUE and TYPE. */
public class FormParam {
	private String name = "", value = "";
	private int type;

	public void setAttribute(String attr, String val) {
		if (attr.equalsIgnoreCase("NAME")) name = val;
		else if (attr.equalsIgnoreCase("VALUE")) value = val;
		else if (attr.equalsIgnoreCase("TYPE")) {
			// A TYPE that is not an integer falls back to 0: " 3 " gives 3, "x" gives 0.
			try { type = Integer.parseInt(val.trim()); } catch (NumberFormatException e) { type = 0; }
		}
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getType() {
		return type;
	}
}

/*
 * Bundles the settings of one tool-bar parameter as public final fields, set once by the
 * constructor and read directly.
 */
package oz.client.shape;

/** A parameter offered on the viewer's parameter tool bar. */
public class ToolbarParameter {
	public final String odiName, name, title, prompt, value;
	public final int kind, action, width, mode;

	/**
	 * The argument order differs from the field order: kind comes third, between name and title.
	 */
	public ToolbarParameter(String odiName, String name, int kind, String title, String prompt, String value,
			int action, int width, int mode) {
		this.odiName = odiName;
		this.name = name;
		this.kind = kind;
		this.title = title;
		this.prompt = prompt;
		this.value = value;
		this.action = action;
		this.width = width;
		this.mode = mode;
	}
}

package oz.output.export;

import oz.c.export.ValueHolder;

/**
 * Workbook defaults: the default font name, and whether the 21 built-in XFs come before the
 * user's cell formats.
 */
public class ExportSettings {
	private String defaultFont = "Arial";
	private ValueHolder valueHolder = new ValueHolder();

	public String getDefaultFont() {
		return defaultFont;
	}

	public ValueHolder getValueHolder() {
		return valueHolder;
	}

	public boolean hasDefaultXfs() {
		return true;
	}
}

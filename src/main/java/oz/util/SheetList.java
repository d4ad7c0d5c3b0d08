package oz.util;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.List;

/**
 * The font families installed on this machine.
 */
public class SheetList {
	public static List<String> getNames() {
		return Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
	}
}

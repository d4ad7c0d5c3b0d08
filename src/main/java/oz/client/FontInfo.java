package oz.client;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

/**
 * A font as set on a painting context (the previous one is returned so it can be restored), and
 * the report's table of font aliases: alias name to font family.
 */
public class FontInfo {
	private static final Map<String, String> fontMap = new HashMap<>();

	public final Font font;

	public FontInfo(Font font) {
		this.font = font;
	}

	public static Map<String, String> getFontMap() {
		return fontMap;
	}

	/** The family an alias stands for, or the name itself. */
	public static String resolve(String name) {
		synchronized (fontMap) {
			String family = fontMap.get(name);
			return family == null ? name : family;
		}
	}

	public String getName() {
		return font.getName();
	}

	/** The font's variant: its style bits. */
	public int getVariant() {
		return font.getStyle();
	}

	public int getStyle() {
		return font.getStyle();
	}

	public float getSize() {
		return font.getSize2D();
	}

	/** The family to make a Swing font of, for an alias or family name. */
	public static String resolveFamily(String name, int variant) {
		return resolve(name);
	}

	/** The character set of the font: the default one. */
	public int getCharset() {
		return 0;
	}

	/** The family name an office file names the font by: Java's logical fonts become common families. */
	public static String resolveName(String name, int charset) {
		String family = resolve(name);
		switch (family) {
		case "Dialog": case "SansSerif": return "Arial";
		case "Serif": return "Times New Roman";
		case "Monospaced": case "DialogInput": return "Courier New";
		default: return family;
		}
	}
}

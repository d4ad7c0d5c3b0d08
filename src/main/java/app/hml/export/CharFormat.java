/*
 * Mutable record of a character format: font id and name, size, text and shade colors, style
 * flags, letter spacing and width ratio, held in HmlExporter's charFormatCache.
 */
package app.hml.export;

public class CharFormat {
	/**
	 * Width ratio defaults to 100 here, while spacing is 0 and the font name is empty.
	 */
	public CharFormat() {
		fontId = 0;
		size = 0;
		fontName = "";
		color = 0;
		shadeColor = 0;
		bold = false;
		italic = false;
		underline = false;
		spacing = 0;
		ratio = 100;

	}

	/**
	 * Delegates to the eight-argument form with bold, italic and underline all false.
	 */
	public CharFormat(int fontId, int size, String fontName, int color, int shadeColor) {
		this(fontId, size, fontName, color, shadeColor, false, false, false);

	}

	/**
	 * Passes underline, strikeout and outline as false, spacing 0.0 and ratio 0, so ratio ends at
	 * 0 rather than the 100 of the no-argument form.
	 */
	public CharFormat(int fontId, int size, String fontName, int color, int shadeColor,
			boolean bold, boolean italic) {
		this(fontId, size, fontName, color, shadeColor, bold, italic, false, false,
				false, 0.0D, 0);

	}

	/**
	 * Strikeout, outline, spacing and ratio stay at Java's defaults of false and 0.
	 */
	public CharFormat(int fontId, int size, String fontName, int color, int shadeColor,
			boolean bold, boolean italic, boolean underline) {
		this.fontId = fontId;
		this.size = size;
		this.fontName = fontName;
		this.color = color;
		this.shadeColor = shadeColor;
		this.bold = bold;
		this.italic = italic;
		this.underline = underline;
	}

	public CharFormat(int fontId, int size, String fontName, int color, int shadeColor,
			boolean bold, boolean italic, boolean underline,
			boolean strikeout, boolean outline, double spacing, int ratio) {
		this.fontId = fontId;
		this.size = size;
		this.fontName = fontName;
		this.color = color;
		this.shadeColor = shadeColor;
		this.bold = bold;
		this.italic = italic;
		this.underline = underline;
		this.spacing = spacing;
		this.ratio = ratio;
		this.strikeout = strikeout;
		this.outline = outline;
	}

	public int fontId;

	public int size;

	public String fontName;

	public int color;

	public int shadeColor;

	public boolean bold;

	public boolean italic;

	public boolean underline;

	public boolean strikeout;

	public boolean outline;

	public double spacing;

	public int ratio;
}

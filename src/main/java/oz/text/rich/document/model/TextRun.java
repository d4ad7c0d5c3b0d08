package oz.text.rich.document.model;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

/** A run of text in one font. */
public class TextRun {
	private final String text;
	private final Style style;

	public TextRun(String text, Font font, boolean underline) {
		this.text = text;
		this.style = new Style(font, underline);
	}

	public boolean isText() {
		return true;
	}

	public String getText() {
		return text;
	}

	public Style getStyle() {
		return style;
	}

	public static class Style {
		private final Font font;
		private final boolean underline;

		Style(Font font, boolean underline) {
			this.font = font;
			this.underline = underline;
		}

		public float getSize() {
			return font.getSize2D();
		}

		/** A run's font carries no colour: black. */
		public int getColor() {
			return 0;
		}

		public String getFontName() {
			return font.getName();
		}

		public int getFontStyle() {
			return font.getStyle();
		}

		public boolean isBold() {
			return font.isBold();
		}

		public boolean isItalic() {
			return font.isItalic();
		}

		public boolean isUnderline() {
			return underline;
		}

		/** Width ratio in percent. */
		public int getWidthRatio() {
			return 100;
		}

		/** Superscript (true) / subscript (false) marks: a plain box has none. */
		public List<Boolean> getScriptFlags() {
			return new ArrayList<>();
		}

		/** Outline (true) / shadow (false) effects: a plain box has none. */
		public List<Boolean> getEffects() {
			return new ArrayList<>();
		}
	}
}

/*
 * Holds a paragraph's fixed alignment, a mutable indent Bounds and its runs; the constructor makes
 * at most one run, from the given text in one font.
 */
package oz.text.rich.document.model;

import java.awt.Font;
import java.util.ArrayList;

import oz.Bounds;

/** One paragraph: its alignment, indent and runs. */
public class Paragraph {
	private final ArrayList<TextRun> runs = new ArrayList<>();
	private final Bounds indent = new Bounds();
	private final int alignment;

	public Paragraph(String text, Font font, boolean underline, int alignment) {
		this.alignment = alignment;
		// An empty line gets no run, so getRunCount is 0 and TextFlow.appendText adds only the
		// separating newline for it.
		if (text.length() > 0)
			runs.add(new TextRun(text, font, underline));
	}

	public int getAlignment() {
		return alignment;
	}

	public Bounds getIndent() {
		return indent;
	}

	public int getRunCount() {
		return runs.size();
	}

	public TextRun getRun(int i) {
		return runs.get(i);
	}
}

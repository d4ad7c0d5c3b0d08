package oz.text.rich.document.model;

import java.awt.Font;
import java.util.ArrayList;

/** The text of a box as paragraphs (one a line) of runs in the box's font. */
public class TextFlow {
	private final ArrayList<Paragraph> paragraphs = new ArrayList<>();

	public TextFlow(String text, Font font, boolean underline, int alignment) {
		for (String line : text.split("\r?\n", -1))
			paragraphs.add(new Paragraph(line, font, underline, alignment));
	}

	/** Appends the text, the paragraphs apart by '\n'. */
	public void appendText(StringBuffer sb) {
		for (int i = 0; i < paragraphs.size(); i++) {
			if (i > 0) sb.append('\n');
			for (int r = 0; r < paragraphs.get(i).getRunCount(); r++)
				sb.append(paragraphs.get(i).getRun(r).getText());
		}
	}

	public int getElementCount() {
		return paragraphs.size();
	}

	public Object getElement(int i) {
		return paragraphs.get(i);
	}
}

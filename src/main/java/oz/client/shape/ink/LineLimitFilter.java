/*
 * Document filter for a TextScroller that enforces the shape model's maximum length. Unless the
 * model is multiline and not fixed-length, it also rejects any text containing a newline. Rejected
 * input is dropped whole and silently.
 */
package oz.client.shape.ink;

import javax.swing.text.AttributeSet;
import javax.swing.text.DocumentFilter;

/**
 * This is a Document Filter that limits the number of characters in an oz
 * text box and, unless the box accepts several lines, keeps newlines out of it.
 */
class LineLimitFilter extends DocumentFilter {
	TextScroller host;

	public LineLimitFilter(TextScroller host) {
		this.host = host;
	}

	/**
	 * Counts "\n" characters: "a\nb\n" gives 2.
	 */
	private int countNewlines(String str) {
		String parseLine = new String(str);
		int numCRs = 0;
		while (parseLine.length() > 0) {
			int CRpos = parseLine.indexOf("\n");
			if (CRpos == -1)
				break;
			numCRs++;
			parseLine = parseLine.substring(CRpos + 1);
		}
		return numCRs;
	}

	public void insertString(DocumentFilter.FilterBypass fb, int offs,
			String str, AttributeSet a) {
		try {
			// Passes when the result fits, when the maximum is 0, or while host.settingText is
			// set. With maximum 10 and 8 characters present, a 3-character insert is dropped.
			if ((fb.getDocument().getLength() + str.length() <= this.host.shapeModel
					.getMaxLength())
					|| (this.host.shapeModel.getMaxLength() == 0)
					|| this.host.settingText)
				if ((this.host.shapeModel.isMultiline()) && !this.host.shapeModel.isFixedLength())
					super.insertString(fb, offs, str, a);
				else if (this.countNewlines(str) < 1)
					super.insertString(fb, offs, str, a);
		}
		catch (RuntimeException ex) {
			throw ex;
		}
		catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	public void replace(DocumentFilter.FilterBypass fb, int offs, int length,
			String str, AttributeSet a) {
		try {
			// The replaced span is subtracted first, so replacing 2 of 10 characters with 2 others
			// passes a limit of 10.
			if (((fb.getDocument().getLength() + str.length() - length) <= this.host.shapeModel
					.getMaxLength())
					|| (this.host.shapeModel.getMaxLength() == 0)
					|| this.host.settingText)
				if ((this.host.shapeModel.isMultiline()) && !this.host.shapeModel.isFixedLength())
					super.replace(fb, offs, length, str, a);
				else if (this.countNewlines(str) < 1)
					super.replace(fb, offs, length, str, a);
		}
		catch (RuntimeException ex) {
			throw ex;
		}
		catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/** Rethrows any throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}

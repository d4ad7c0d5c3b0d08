package oz.client.shape.ink;

import javax.swing.text.AttributeSet;
import javax.swing.text.DocumentFilter;

/**
 * Filters input into the document so that only a numeric value can be entered
 * into it.
 */
class NumericDocumentFilter extends DocumentFilter {
	/**
	 * The field this filter was created for.
	 */
	SpinnerField target;

	public NumericDocumentFilter(SpinnerField target) {
		this.target = target;
	}

	/**
	 * Each character must be a digit, '.' or '-'. Order and count are not checked, and an empty
	 * string passes, so a replace that only deletes text goes through.
	 */
	private boolean isNumeric(String str) {
		for(int i=0; i<str.length(); i++) {
			char ch = str.charAt(i);
			if (ch == '.' || ch == '-' || Character.isDigit(ch))
				continue;
			return false;
		}
		return true;
	}

	/** Insert a numeric character into the document. We test the input.
	 */
	public void insertString(DocumentFilter.FilterBypass fb, int offs, String str, AttributeSet a) {
		try {
			// Input with any other character is dropped whole, and the document stays unchanged.
			if (isNumeric(str))
				super.insertString(fb, offs, str, a);
		}
		catch (RuntimeException ex) {
			throw ex;
		}
		catch (Throwable ex) {
			// The override declares no checked exceptions, so a BadLocationException from the
			// superclass is rethrown unchecked.
			throw sneakyThrow(ex);
		}
	}

	/** Replace a numeric character in the document. We test the input.
	 */
	public void replace(DocumentFilter.FilterBypass fb, int offs, int length, String str, AttributeSet a) {
		try {
			if (isNumeric(str))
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

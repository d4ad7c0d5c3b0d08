package oz;

/**
 * Unchecked error for a formula that cannot be evaluated.
 */
public class FormulaException extends RuntimeException {
	public FormulaException(String message) {
		super(message);
	}
}

package oz.output.export.cell;

public class ErrorCell extends Cell {
	private final int errorCode;

	/**
	 * Error codes 1 to 7: #NULL!, #DIV/0!, #VALUE!, #REF!, #NAME?, #NUM!, #N/A.
	 */
	public ErrorCell(int key, int xf, int errorCode) {
		super(key, xf);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getType() {
		return 64;
	}
}

/*
 * Holds a named picture blob: its name, its bytes and a byte count, each set and read through
 * plain accessors.
 */
package sheet;

/**
 * A picture blob of the workbook, stored once per name.
 */
public class PaletteEntry extends SheetEntry {
	private String name;
	private byte[] data;
	/**
	 * Set on its own, not computed from the data array.
	 */
	private int dataLength;

	public PaletteEntry(EntryList parent) {
		super(parent);
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		name = value;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] value) {
		data = value;
	}

	public int getDataLength() {
		return dataLength;
	}

	public void setDataLength(int value) {
		dataLength = value;
	}
}

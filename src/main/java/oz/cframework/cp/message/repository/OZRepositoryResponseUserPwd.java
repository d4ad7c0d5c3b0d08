/*
 * Carries the reply to a password check: after the inherited header comes a type code, and for
 * code 102 a boolean result kept in checkPwd. Other codes carry no payload, and read and write use
 * the same layout.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.cframework.cp.message.OZCPResponseAbstract;

public class OZRepositoryResponseUserPwd extends OZCPResponseAbstract {

	protected boolean checkPwd;

	public boolean getCheckPwd() {
		return checkPwd;
	}

	public void setCheckPwd(boolean bok) {
		this.checkPwd = bok;
	}

	public OZRepositoryResponseUserPwd() {
		super();
		setClassName("oz.framework.cp.message.repository.OZRepositoryResponseUserPwd");
	}

	protected int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void read(CJDataInputStream input) {
		try {
			super.read(input);
			setType(input.readInt());
			boolean bok;
			// For any code other than 102, checkPwd keeps its earlier value, which is false on a
			// new object, so the type should be checked before the flag is used.
			switch (type) {
			case 102:
				bok = input.readBoolean();
				setCheckPwd(bok);
				break;
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	@Override
	public void write(CJDataOutputStream output) {
		try {
			super.write(output);
			output.writeInt(getType());
			switch (type) {
			case 102:
				output.writeBoolean(getCheckPwd());
				break;
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	public void _printOut() {

	}

	// Rethrows any throwable without wrapping it or declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

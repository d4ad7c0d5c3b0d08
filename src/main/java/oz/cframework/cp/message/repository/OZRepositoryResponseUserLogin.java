/*
 * Decodes the reply to a login check: a type code, then a flag saying whether login is enabled for
 * codes 176 and 190. For code 176, a new enough peer also sends a count and that many login names,
 * which read puts into the shared LoginRegistry.loginNames map. write emits only the type and the
 * flag.
 */
package oz.cframework.cp.message.repository;

import base.util.login.LoginRegistry;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.DecryptInputStream;

import oz.cframework.cp.message.OZCPResponseAbstract;

public class OZRepositoryResponseUserLogin extends OZCPResponseAbstract {

	protected boolean checkEnableLogin;

	public boolean getCheckEnableLogin() {
		return checkEnableLogin;
	}

	public void setCheckEnableLogin(boolean bok) {
		this.checkEnableLogin = bok;
	}

	public OZRepositoryResponseUserLogin() {
		super();
		setClassName("oz.framework.cp.message.repository.OZRepositoryResponseUserLogin");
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
			String name;
			switch (type) {
			case 190:
				bok = input.readBoolean();
				setCheckEnableLogin(bok);
				break;
			case 176:
				setCheckEnableLogin(input.readBoolean());
				// The name list is present only when the version from env.getCPYourVersion()
				// reaches this threshold; for older peers the message ends after the flag.
				if (env.getCPYourVersion() >= 20070103) {
					int size = input.readInt();
					for (int i = 0; i < size; i++) {
						// from version 20070618 on the names arrive encrypted
						if (env.getCPYourVersion() >= 20070618)
							name = DecryptInputStream.decryptHex("YOUR_DECRYPT_KEY", input.readString());
						else
							name = input.readString();
						// Names are stored as map keys with empty values, so a repeated name is
						// kept once, and names from earlier replies stay in the map because read
						// never removes any.
						LoginRegistry.loginNames.put(name, "");
					}
				}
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
			case 176:
			case 190:
				output.writeBoolean(getCheckEnableLogin());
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

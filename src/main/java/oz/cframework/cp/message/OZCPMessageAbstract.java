package oz.cframework.cp.message;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import oz.cframework.cp.io.Environment;

/** A message: its environment and its class name on the wire (the server's package). */
public abstract class OZCPMessageAbstract {
	public Environment env = new Environment();
	private String className;

	public void setClassName(String name) {
		className = name;
	}

	public String getClassName() {
		return className;
	}

	public Environment getEnvironment() {
		return env;
	}

	public abstract void read(CJDataInputStream in);

	public abstract void write(CJDataOutputStream out);
}

package oz.cframework.cp.io;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import lombok.SneakyThrows;

/**
 * The environment at the head of every message: I sender's protocol version (kept on arrival as
 * "CPYourVersion"), S user, S password, S client IP, S client OS, S JVM version, S time zone,
 * I session id, I user id. Also the process-wide flags: reports run as forms, export switches.
 */
public class Environment {
	public static final int CP_VERSION = 20070618;
	public static boolean s_beForm;
	private static final Environment global = new Environment();

	/** The process-wide environment (export switches). */
	public static Environment getInstance() {
		return global;
	}

	/** web archives (MHT) are written as MIME packages; false writes their bare HTML */
	public boolean mimePackaging = true;
	public boolean serverExport;

	/** where exporters keep their temporary files */
	public String getTempDirectory() {
		return System.getProperty("java.io.tmpdir");
	}

	private int cpYourVersion = CP_VERSION;
	private String user = "";
	private String password = "";
	private String clientIP = "";
	private String clientOS = "";
	private String jvmVersion = "";
	private String timeZone = "";
	private int sessionID;
	private int userID;

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setClientIP(String ip) {
		clientIP = ip;
	}

	public void setClientOS(String os) {
		clientOS = os;
	}

	public void setJVMVersion(String version) {
		jvmVersion = version;
	}

	public void setTimeZone(String zone) {
		timeZone = zone;
	}

	public int getCPYourVersion() {
		return cpYourVersion;
	}

	public void setCPYourVersion(int version) {
		cpYourVersion = version;
	}

	public int getSessionID() {
		return sessionID;
	}

	public int getUserID() {
		return userID;
	}

	@SneakyThrows
	public void read(CJDataInputStream in) {
		cpYourVersion = in.readInt();
		user = in.readString();
		password = in.readString();
		clientIP = in.readString();
		clientOS = in.readString();
		jvmVersion = in.readString();
		timeZone = in.readString();
		sessionID = in.readInt();
		userID = in.readInt();
	}

	@SneakyThrows
	public void write(CJDataOutputStream out) {
		out.writeInt(CP_VERSION);
		out.writeString(user);
		out.writeString(password);
		out.writeString(clientIP);
		out.writeString(clientOS);
		out.writeString(jvmVersion);
		out.writeString(timeZone);
		out.writeInt(sessionID);
		out.writeInt(userID);
	}

	public String getTempPath() {
		return getTempDirectory();
	}

	/** where exporters make their working folders */
	public String getDocumentHome() {
		return getTempDirectory();
	}
}

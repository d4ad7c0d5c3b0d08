package oz.usl;

import javax.swing.JApplet;

/** Client half of a server's user security layer, loaded by the class name the server sends. */
public interface OZCUSLClient {
	void setServerIP(String ip);

	void setServerURL(String url);

	void SetOleControl(JApplet applet);
}

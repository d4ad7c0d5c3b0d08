/*
 * Sends one request and reads one reply, either over a socket or as an HTTP POST. connect closes
 * any earlier socket before opening a new one. sendMessage builds the whole frame in memory and
 * writes it; for HTTP it also keeps the reply bytes. receiveMessage reads from the socket or from
 * those kept bytes, so it works on what the preceding sendMessage left. The version map is static,
 * so every broker shares it, keyed by address.
 */
package oz.cframework.cp;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.JApplet;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import lombok.SneakyThrows;
import oz.cframework.cp.io.Environment;
import oz.cframework.cp.message.OZCPExceptionMessage;
import oz.cframework.cp.message.OZCPMessageAbstract;
import oz.cframework.cp.message.OZCPRequestAbstract;
import oz.client.util.CJOZAttributeList;

/**
 * One exchange per connection. A frame is I body length, then the body: U class name (the
 * server's package, oz.framework.*), then the message. Over TCP one frame goes each way; over
 * HTTP the request frame is POSTed and the reply body is the reply frame. An error reply
 * (OZCPExceptionMessage) is thrown as an OZCPException.
 */
public class MessageBroker {
	/** Protocol version of each server address, from its last reply. */
	private static final Hashtable<String, Integer> peerVersions = new Hashtable<String, Integer>();

	private String ip;
	private int port;
	private String url;
	private Socket socket;
	private byte[] reply;
	private CJOZAttributeList uslParams;
	private Object viewerHandle;
	private JApplet oleControl;

	public MessageBroker(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	public MessageBroker(String url) {
		this.url = url;
	}

	public void SetViewerHandle(Object handle) {
		viewerHandle = handle;
	}

	public void SetOleControl(JApplet applet) {
		oleControl = applet;
	}

	public void setUSLServerParams(CJOZAttributeList params) {
		uslParams = params;
	}

	public CJOZAttributeList getUSLServerParams() {
		return uslParams;
	}

	/**
	 * Key for the version map: the URL when one is set, else "ip:port".
	 */
	private String address() {
		return url != null ? url : ip + ":" + port;
	}

	public void connect() {
		try {
			// Closing first means a repeated connect does not leave the old socket open.
			release();
			// With a URL no socket is kept, because each HTTP exchange opens its own connection in
			// sendMessage.
			if (url == null)
				socket = new Socket(ip, port);
		} catch (Exception e) {
			throw new OZCPException(e);
		}
	}

	public void release() {
		try {
			if (socket != null)
				socket.close();
		} catch (Exception e) {
		}
		// Nulling the socket makes the next sendMessage reconnect.
		socket = null;
	}

	/** The request's env gets the server's protocol version, which decides some request layouts. */
	public void sendMessage(OZCPRequestAbstract request) {
		try {
			// Until a reply has come from this address, its version is assumed to be this client's
			// own CP_VERSION.
			Integer version = peerVersions.get(address());
			request.env.setCPYourVersion(version != null ? version : Environment.CP_VERSION);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			CJDataOutputStream out = new CJDataOutputStream(body);
			out.writeUTF2(request.getClassName());
			request.write(out);
			out.flush();
			// The body is built first because its size must precede it; a 20-byte body becomes a
			// 4-byte length of 20 followed by the body, 24 bytes in all.
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			new DataOutputStream(frame).writeInt(body.size());
			body.writeTo(frame);
			if (url == null) {
				if (socket == null)
					connect();
				OutputStream os = socket.getOutputStream();
				frame.writeTo(os);
				os.flush();
			} else {
				HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
				http.setDoOutput(true);
				http.setRequestMethod("POST");
				http.setRequestProperty("Content-Type", "application/octet-stream");
				try (OutputStream os = http.getOutputStream()) {
					frame.writeTo(os);
				}
				try (InputStream is = http.getInputStream()) {
					// The reply is kept because receiveMessage runs after this HTTP connection's
					// stream is closed.
					reply = is.readAllBytes();
				}
			}
		} catch (OZCPException e) {
			// Rethrown as is, so it is not wrapped a second time.
			throw e;
		} catch (Exception e) {
			throw new OZCPException(e);
		}
	}

	@SneakyThrows
	public OZCPMessageAbstract receiveMessage() {
		DataInputStream in = new DataInputStream(url == null ? socket.getInputStream() : new java.io.ByteArrayInputStream(reply));
		// The length prefix sizes the buffer, and readFully waits until the whole body has
		// arrived.
		byte[] body = new byte[in.readInt()];
		in.readFully(body);
		CJDataInputStream msgIn = new CJDataInputStream(body);
		String className = msgIn.readUTF2();
		// An error reply becomes an exception here, so it never updates the version map.
		if (className.endsWith(".OZCPExceptionMessage")) {
			OZCPExceptionMessage error = new OZCPExceptionMessage();
			error.read(msgIn);
			throw new OZCPException(error.toString());
		}
		// Maps the server's package onto the client's, so oz.framework.X loads oz.cframework.X,
		// which needs a no-argument constructor.
		OZCPMessageAbstract message = (OZCPMessageAbstract) Class.forName(className.replace("oz.framework.", "oz.cframework."))
				.getDeclaredConstructor().newInstance();
		message.read(msgIn);
		peerVersions.put(address(), message.env.getCPYourVersion());
		return message;
	}
}

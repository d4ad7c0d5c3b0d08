// Stand-in for the repository/report server, which this machine lacks (see stubs/repository-server/README.md).
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.EncryptOutputStream;
import common.io.zip.Zip;
import common.io.zip.ZipCompressor;
import oz.client.util.CJOZAttributeList;

/**
 * Stand-in for the repository/report server. It keeps its repository in a folder (see the README)
 * and answers one framed request per connection (TCP, or an HTTP POST on the same port) in the
 * layouts the client's message classes read. A request it cannot serve gets the error reply.
 */
public class RepositoryServer {
	static final int ADMIN_ID = 1048576;

	static class User { int id; String name, pwd, desc; int gid; }
	static class Group { int id; String name; int parent; String desc; TreeSet<Integer> admins = new TreeSet<>(); }
	static class Category { int id; String name; int parent; }
	static class Item { int id; String name; int cid; String checkOutUser = ""; LinkedHashSet<String> keywords = new LinkedHashSet<>(); }

	/** A refused request: becomes the error reply. */
	static class Refused extends RuntimeException {
		final int code;
		Refused(int code, String msg) { super(msg); this.code = code; }
	}

	final File root;
	final Properties settings = new Properties();
	final int version;
	final TreeMap<Integer, User> users = new TreeMap<>();
	final TreeMap<Integer, Group> groups = new TreeMap<>();
	final TreeMap<Integer, Category> categories = new TreeMap<>();
	final TreeMap<Integer, Item> items = new TreeMap<>();
	final TreeMap<String, Integer> perms = new TreeMap<>();
	final List<String[]> history = new ArrayList<>();
	final LinkedHashSet<String> loggedIn = new LinkedHashSet<>();
	final StringBuilder log = new StringBuilder();
	int active;
	ServerSocket server;

	public static void main(String[] args) throws Exception {
		RepositoryServer s = new RepositoryServer(new File(args.length > 0 ? args[0] : "stubs/repository-server/repository"));
		String host = System.getProperty("repository.host", s.settings.getProperty("host", "localhost"));
		int port = Integer.parseInt(System.getProperty("repository.port", s.settings.getProperty("port", "9521")));
		System.out.println("repository stand-in on " + host + ":" + s.start(host, port) + ", folder " + s.root);
		Thread.currentThread().join();
	}

	public RepositoryServer(File root) throws IOException {
		this.root = root;
		File f = new File(root, "server.properties");
		if (f.exists())
			try (InputStream in = new FileInputStream(f)) { settings.load(in); }
		version = Integer.parseInt(settings.getProperty("version", "20070618"));
		groups.put(0, group(0, "/", 0, ""));
		categories.put(0, category(0, "/", 0));
		for (String[] r : rows("groups.txt")) {
			Group g = group(Integer.parseInt(r[0]), r[1], Integer.parseInt(r[2]), r[3]);
			for (String a : r[4].split(","))
				if (!a.isEmpty()) g.admins.add(Integer.parseInt(a));
			groups.put(g.id, g);
		}
		for (String[] r : rows("users.txt")) {
			User u = new User();
			u.id = Integer.parseInt(r[0]); u.name = r[1]; u.pwd = r[2]; u.gid = Integer.parseInt(r[3]); u.desc = r[4];
			users.put(u.id, u);
		}
		for (String[] r : rows("categories.txt"))
			categories.put(Integer.parseInt(r[0]), category(Integer.parseInt(r[0]), r[1], Integer.parseInt(r[2])));
		for (String[] r : rows("items.txt")) {
			Item it = new Item();
			it.id = Integer.parseInt(r[0]); it.name = r[1]; it.cid = Integer.parseInt(r[2]); it.checkOutUser = r[3];
			for (String k : r[4].split(","))
				if (!k.isEmpty()) it.keywords.add(k);
			items.put(it.id, it);
		}
		for (String[] r : rows("permissions.txt"))
			perms.put(r[0], Integer.parseInt(r[1]));
		history.addAll(rows("history.txt"));
	}

	// ---------------------------------------------------------------- the folder

	List<String[]> rows(String name) throws IOException {
		List<String[]> out = new ArrayList<>();
		File f = new File(root, name);
		if (f.exists())
			for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8))
				if (!line.isBlank() && !line.startsWith("#"))
					out.add(Arrays.copyOf(line.split("\\|", -1), 5));
		return out;
	}

	void save() throws IOException {
		StringBuilder u = new StringBuilder(), g = new StringBuilder(), c = new StringBuilder(), i = new StringBuilder(),
				p = new StringBuilder(), h = new StringBuilder();
		for (User x : users.values())
			u.append(x.id + "|" + x.name + "|" + x.pwd + "|" + x.gid + "|" + x.desc + "\n");
		for (Group x : groups.values())
			if (x.id != 0)
				g.append(x.id + "|" + x.name + "|" + x.parent + "|" + x.desc + "|" + join(x.admins) + "\n");
		for (Category x : categories.values())
			if (x.id != 0)
				c.append(x.id + "|" + x.name + "|" + x.parent + "\n");
		for (Item x : items.values())
			i.append(x.id + "|" + x.name + "|" + x.cid + "|" + x.checkOutUser + "|" + join(x.keywords) + "\n");
		for (Map.Entry<String, Integer> e : perms.entrySet())
			p.append(e.getKey() + "|" + e.getValue() + "\n");
		for (String[] r : history)
			h.append(String.join("|", r) + "\n");
		write("users.txt", u); write("groups.txt", g); write("categories.txt", c);
		write("items.txt", i); write("permissions.txt", p); write("history.txt", h);
	}

	void write(String name, CharSequence text) throws IOException {
		Files.write(new File(root, name).toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
	}

	static String join(Iterable<?> values) {
		StringBuilder b = new StringBuilder();
		for (Object v : values)
			b.append(b.length() == 0 ? "" : ",").append(v);
		return b.toString();
	}

	File versionFile(int itemId, int v) {
		return new File(root, "items/" + itemId + "/" + v);
	}

	int lastVersion(int itemId) {
		int v = 0;
		while (versionFile(itemId, v + 1).exists())
			v++;
		return v;
	}

	/** Modified time of an item in microseconds, 0 when it has no content. */
	long modifiedTime(int itemId) {
		int v = lastVersion(itemId);
		return v == 0 ? 0 : versionFile(itemId, v).lastModified() * 1000L;
	}

	byte[] content(int itemId, int v) throws IOException {
		if (v <= 0 || !versionFile(itemId, v).exists())
			throw new Refused(404, "No version " + v + " of item " + itemId);
		return Files.readAllBytes(versionFile(itemId, v).toPath());
	}

	void addVersion(Item it, byte[] data, String user, String action) throws IOException {
		int v = lastVersion(it.id) + 1;
		File f = versionFile(it.id, v);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
		history.add(new String[] { String.valueOf(it.id), String.valueOf(v), user, String.valueOf(f.lastModified() * 1000L), action });
	}

	// ---------------------------------------------------------------- network

	public int start(String host, int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName(host));
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					new Thread(() -> serve(s)).start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "repository-stand-in");
		t.setDaemon(true);
		t.start();
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
	}

	void serve(Socket s) {
		try (Socket socket = s) {
			BufferedInputStream in = new BufferedInputStream(socket.getInputStream());
			in.mark(4);
			boolean http = new String(in.readNBytes(4), StandardCharsets.ISO_8859_1).equals("POST");
			in.reset();
			int length = -1;
			if (http) {
				String line;
				while (!(line = readLine(in)).isEmpty())
					if (line.toLowerCase().startsWith("content-length:"))
						length = Integer.parseInt(line.substring(15).trim());
				in.readNBytes(4);
				length -= 4;
			} else {
				length = new DataInputStream(in).readInt();
			}
			byte[] reply = handle(in.readNBytes(length));
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			new DataOutputStream(frame).writeInt(reply.length);
			frame.write(reply);
			OutputStream out = socket.getOutputStream();
			if (http)
				out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + frame.size() + "\r\n\r\n")
						.getBytes(StandardCharsets.ISO_8859_1));
			frame.writeTo(out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static String readLine(InputStream in) throws IOException {
		StringBuilder b = new StringBuilder();
		int c;
		while ((c = in.read()) >= 0 && c != '\n')
			if (c != '\r')
				b.append((char) c);
		return b.toString();
	}

	// ---------------------------------------------------------------- one request

	CJDataInputStream in;
	CJDataOutputStream out;
	User caller;
	int type;

	synchronized byte[] handle(byte[] body) throws IOException {
		active++;
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		String request = "";
		try {
			in = new CJDataInputStream(body);
			request = in.readUTF2();
			in.readInt();
			String user = in.readString(), pwd = in.readString();
			for (int i = 0; i < 4; i++)
				in.readString();
			in.readInt();
			in.readInt();
			type = in.readInt();
			log.append(request.substring(request.lastIndexOf('.') + 1) + " " + type + " " + user + "\n");
			caller = null;
			for (User u : users.values())
				if (u.name.equals(user) && u.pwd.equals(pwd))
					caller = u;
			if (caller == null)
				throw new Refused(401, "Invalid user or password: " + user);
			String response = request.contains(".repositoryex.") ? "oz.framework.cp.message.repositoryex.OZRepositoryResponseEx"
					: request.replace("Request", "Response");
			out = new CJDataOutputStream(reply);
			out.writeUTF2(response);
			out.writeInt(version);
			out.writeString(caller.name);
			out.writeString("");
			for (int i = 0; i < 4; i++)
				out.writeString("");
			out.writeInt(loggedIn.contains(caller.name) ? caller.id : 0);
			out.writeInt(caller.id);
			out.writeInt(type);
			String name = request.substring(request.lastIndexOf('.') + 1);
			if (request.contains(".repositoryex."))
				repositoryEx(name);
			else if (name.startsWith("Framework"))
				framework(name);
			else
				repository(name.substring("OZRepositoryRequest".length()));
			out.flush();
			return reply.toByteArray();
		} catch (Exception e) {
			reply.reset();
			CJDataOutputStream err = new CJDataOutputStream(reply);
			err.writeUTF2("oz.framework.cp.message.OZCPExceptionMessage");
			err.writeInt(e instanceof Refused ? ((Refused) e).code : 500);
			err.writeString(String.valueOf(e.getMessage()));
			return reply.toByteArray();
		} finally {
			active--;
		}
	}

	Refused unknown() {
		return new Refused(400, "Request not served by the stand-in: type " + type);
	}

	void requireAdmin() {
		if (caller.id != ADMIN_ID)
			throw new Refused(403, "Only the administrator may do this");
	}

	// ---------------------------------------------------------------- framework

	void framework(String name) throws IOException {
		switch (name + " " + type) {
		case "FrameworkRequestServerInfo 411":
			out.writeInt(2);
			out.writeString("server"); out.writeString("repository stand-in");
			out.writeString("protocol"); out.writeString(String.valueOf(version));
			break;
		case "FrameworkRequestServerInfo 413":
			Runtime rt = Runtime.getRuntime();
			out.writeLong(rt.totalMemory()); out.writeLong(rt.freeMemory()); out.writeLong(rt.maxMemory());
			break;
		case "FrameworkRequestServerInfo 414":
			out.writeInt(active);
			break;
		case "FrameworkRequestServerInfo 419":
			bytes(log.toString().getBytes(StandardCharsets.UTF_8), false);
			break;
		case "FrameworkRequestServerInfo 431": {
			TreeMap<String, TreeMap<String, String>> groups = new TreeMap<>();
			for (String k : settings.stringPropertyNames())
				if (k.startsWith("licence."))
					groups.computeIfAbsent(k.substring(8, k.indexOf('.', 8)), x -> new TreeMap<>())
							.put(k.substring(k.indexOf('.', 8) + 1), settings.getProperty(k));
			out.writeInt(groups.size());
			for (TreeMap<String, String> g : groups.values()) {
				out.writeInt(g.size());
				for (Map.Entry<String, String> e : g.entrySet()) {
					out.writeString(e.getKey()); out.writeString(e.getValue());
				}
			}
			break;
		}
		case "FrameworkRequestUSL 900":
			out.writeString(""); out.writeString("");
			break;
		case "FrameworkRequestUSL 901":
			out.writeBoolean(false);
			break;
		case "FrameworkRequestScript 1201":
		case "FrameworkRequestScript 1202": {
			String comp = in.readString(), script = in.readString();
			int n = in.readInt();
			for (int i = 0; i < n; i++)
				in.readString();
			List<String[]> scripts = new ArrayList<>();
			scripts.add(new String[] { comp, script });
			if (type == 1201)
				for (int i = in.readInt(); i > 0; i--)
					scripts.add(new String[] { in.readString(), in.readString() });
			for (String[] s : scripts) {
				int[] at = checkScript(s[1]);
				if (at != null) {
					out.writeBoolean(false);
					out.writeInt(at[0]); out.writeInt(at[1]); out.writeInt(at[2]);
					out.writeString(at[3] == 0 ? "unbalanced bracket" : "unterminated string");
					out.writeString(s[0]);
					return;
				}
			}
			out.writeBoolean(true);
			break;
		}
		case "FrameworkRequestTransaction 1801": {
			String odi = in.readString(), json = in.readString();
			StringBuilder rec = new StringBuilder(odi + "|" + caller.name + "|" + json);
			for (int i = in.readInt(); i > 0; i--)
				rec.append("|" + in.readString() + "=" + in.readString());
			if (!new File(root, "datamodules/" + odi + ".csv").exists()) {
				out.writeBoolean(false); out.writeInt(404); out.writeString("Unknown ODI: " + odi);
				return;
			}
			File f = new File(root, "transactions.txt");
			Files.write(f.toPath(), (rec + "\n").getBytes(StandardCharsets.UTF_8),
					java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
			out.writeBoolean(true); out.writeInt(0); out.writeString("stored");
			break;
		}
		case "FrameworkRequestDataModule 380":
		case "FrameworkRequestDataModule 383": {
			in.readString();
			byte[] store = dataModule(in.readString());
			Deflater d = new Deflater();
			d.setInput(store);
			d.finish();
			out.writeBoolean(true); out.writeInt(1); out.writeInt(17);
			byte[] buf = new byte[4096];
			while (!d.finished())
				out.write(buf, 0, d.deflate(buf));
			break;
		}
		case "FrameworkRequestDataModule 800":
			in.readString();
			String dm = in.readString();
			out.writeInt((int) (dmFile(dm).lastModified() / 1000));
			break;
		default:
			throw unknown();
		}
	}

	/** First unbalanced bracket or unterminated string: {line, column, position, kind}, or null. */
	static int[] checkScript(String s) {
		ArrayList<int[]> open = new ArrayList<>();
		int line = 1, col = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			col++;
			if (c == '\n') {
				line++;
				col = 0;
			} else if (c == '"' || c == '\'') {
				int j = i + 1;
				while (j < s.length() && s.charAt(j) != c && s.charAt(j) != '\n')
					j += s.charAt(j) == '\\' ? 2 : 1;
				if (j >= s.length() || s.charAt(j) != c)
					return new int[] { line, col, i, 1 };
				col += j - i;
				i = j;
			} else if ("([{".indexOf(c) >= 0) {
				open.add(new int[] { line, col, i, c });
			} else if (")]}".indexOf(c) >= 0) {
				if (open.isEmpty() || "([{".indexOf(open.get(open.size() - 1)[3]) != ")]}".indexOf(c))
					return new int[] { line, col, i, 0 };
				open.remove(open.size() - 1);
			}
		}
		if (!open.isEmpty()) {
			int[] o = open.get(open.size() - 1);
			return new int[] { o[0], o[1], o[2], 0 };
		}
		return null;
	}

	File dmFile(String name) {
		File f = new File(root, "datamodules/" + name + ".csv");
		if (!f.exists())
			throw new Refused(404, "Unknown data module: " + name);
		return f;
	}

	/**
	 * The data module in the store layout MemoryStore.load reads: no index entries, one page (the
	 * data set, its name and label), one block per field with one span per row, the body (the
	 * values as UTF-8, each span [start, end) in the body).
	 */
	byte[] dataModule(String name) throws IOException {
		List<String> lines = Files.readAllLines(dmFile(name).toPath(), StandardCharsets.UTF_8);
		lines.removeIf(String::isBlank);
		String[] fields = lines.get(0).split(",", -1);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		int[][][] spans = new int[fields.length][lines.size() - 1][];
		for (int r = 1; r < lines.size(); r++) {
			String[] v = lines.get(r).split(",", -1);
			for (int f = 0; f < fields.length; f++) {
				int start = body.size();
				body.write((f < v.length ? v[f] : "").getBytes(StandardCharsets.UTF_8));
				spans[f][r - 1] = new int[] { start, body.size() };
			}
		}
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bo);
		o.writeInt(0);
		o.writeInt(1);
		utf2(o, name); utf2(o, "DataSet"); utf2(o, name);
		o.writeInt(0); o.writeInt(0);
		o.writeInt(fields.length);
		for (String f : fields) {
			o.writeInt(12);
			o.writeInt(lines.size() - 1);
			utf2(o, f);
		}
		o.writeInt(body.size());
		for (int[][] block : spans)
			for (int[] span : block) {
				o.writeInt(span[0]); o.writeInt(span[1]);
			}
		body.writeTo(o);
		return bo.toByteArray();
	}

	static void utf2(DataOutputStream o, String s) throws IOException {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		o.writeShort(b.length);
		o.write(b);
	}

	/** BA, or with zip the bytes as a one-entry ZIP archive. */
	void bytes(byte[] data, boolean zip) throws IOException {
		if (zip)
			data = ZipCompressor.compress(data, 0, data.length);
		out.writeInt(data.length);
		out.write(data);
	}

	// ---------------------------------------------------------------- repository

	static Group group(int id, String name, int parent, String desc) {
		Group g = new Group();
		g.id = id; g.name = name; g.parent = parent; g.desc = desc;
		return g;
	}

	static Category category(int id, String name, int parent) {
		Category c = new Category();
		c.id = id; c.name = name; c.parent = parent;
		return c;
	}

	<T> T get(TreeMap<Integer, T> map, int id, String what) {
		T t = map.get(id);
		if (t == null)
			throw new Refused(404, "No " + what + " " + id);
		return t;
	}

	User user(int id) { return get(users, id, "user"); }
	Group grp(int id) { return get(groups, id, "group"); }
	Category cat(int id) { return get(categories, id, "category"); }
	Item item(int id) { return get(items, id, "item"); }

	User userNamed(String name) {
		for (User u : users.values())
			if (u.name.equals(name))
				return u;
		throw new Refused(404, "No user " + name);
	}

	static <T> int nextId(TreeMap<Integer, T> map) {
		return map.isEmpty() ? 1 : map.lastKey() + 1;
	}

	String path(Category c) {
		return c.id == 0 ? "" : path(cat(c.parent)) + "/" + c.name;
	}

	String path(Item it) {
		return path(cat(it.cid)) + "/" + it.name;
	}

	Category catByPath(String path) {
		for (Category c : categories.values())
			if (path(c).equals(path) || (c.id == 0 && path.equals("/")))
				return c;
		throw new Refused(404, "No category " + path);
	}

	Item itemByPath(String path) {
		for (Item it : items.values())
			if (path(it).equals(path))
				return it;
		return null;
	}

	/** Permission byte of a user ('u') or group ('g') on an item ('i') or category ('c'). */
	int perm(char who, int id, char on, int target) {
		return perms.getOrDefault(who + ":" + id + ":" + on + ":" + target, 0);
	}

	/** Effective permission of a user on an item: its own, else its group's, else the category's. */
	int userItemPerm(User u, Item it) {
		int p = Math.max(perm('u', u.id, 'i', it.id), perm('g', u.gid, 'i', it.id));
		return Math.max(p, Math.max(perm('u', u.id, 'c', it.cid), perm('g', u.gid, 'c', it.cid)));
	}

	User addUser(String name, String pwd, int gid, String desc) {
		for (User x : users.values())
			if (x.name.equals(name))
				throw new Refused(409, "User exists: " + name);
		User u = new User();
		u.id = 1;
		while (users.containsKey(u.id))
			u.id++;
		u.name = name; u.pwd = pwd; u.gid = gid; u.desc = desc;
		users.put(u.id, u);
		return u;
	}

	void userInfo(User u) throws IOException {
		CJOZAttributeList a = new CJOZAttributeList();
		a.put("n", u.name);
		a.put("u", String.valueOf(u.id));
		a.put("d", u.desc);
		a.put("p", "");
		a.put("dp", "0");
		a.put("idp", "0");
		a.put("s", "0");
		a.put("l", loggedIn.contains(u.name) ? "t" : "f");
		a.put("g#", u.gid == 0 ? "0" : "1");
		if (u.gid != 0) {
			a.put("gid1", String.valueOf(u.gid));
			a.put("gname1", grp(u.gid).name);
		}
		a.write(out);
	}

	void userList(List<User> list) throws IOException {
		out.writeInt(list.size());
		for (User u : list)
			userInfo(u);
	}

	void groupInfo(Group g, int perm) throws IOException {
		out.writeInt(g.id); out.writeString(g.name); out.writeInt(g.parent); out.writeString(g.desc); out.writeByte(perm);
	}

	void categoryInfo(Category c, int perm) throws IOException {
		out.writeInt(c.id); out.writeString(c.name); out.writeInt(c.parent); out.writeString(c.id == 0 ? "/" : path(c)); out.writeByte(perm);
	}

	void itemInfo(Item it) throws IOException {
		out.writeInt(it.id); out.writeString(it.name); out.writeInt(it.cid); out.writeInt(lastVersion(it.id));
		out.writeLong(modifiedTime(it.id)); out.writeString(it.checkOutUser); out.writeByte(userItemPerm(caller, it));
	}

	void categoryList(List<Category> list, char who, int id) throws IOException {
		out.writeInt(list.size());
		for (Category c : list)
			categoryInfo(c, who == 0 ? 0 : perm(who, id, 'c', c.id));
	}

	void itemList(List<Item> list) throws IOException {
		out.writeInt(list.size());
		for (Item it : list)
			itemInfo(it);
	}

	List<Category> children(int cid) {
		List<Category> l = new ArrayList<>();
		for (Category c : categories.values())
			if (c.parent == cid && c.id != 0)
				l.add(c);
		return l;
	}

	List<Item> itemsIn(int cid) {
		List<Item> l = new ArrayList<>();
		for (Item it : items.values())
			if (it.cid == cid)
				l.add(it);
		return l;
	}

	List<Item> itemsWithPerm(int cid, char who, int id, int min) {
		List<Item> l = new ArrayList<>();
		for (Item it : items.values())
			if ((cid < 0 || it.cid == cid) && Math.max(perm(who, id, 'i', it.id), perm(who, id, 'c', it.cid)) >= min)
				l.add(it);
		return l;
	}

	void repository(String kind) throws IOException {
		boolean changed = true;
		switch (kind + " " + type) {
		// login
		case "UserLogin 176":
			loggedIn.add(caller.name);
			out.writeBoolean(true);
			if (version < 20070103)
				break;
			out.writeInt(loggedIn.size());
			for (String n : loggedIn)
				out.writeString(version >= 20070618 ? EncryptOutputStream.encryptHex("YOUR_DECRYPT_KEY", n) : n);
			break;
		case "UserLogin 189":
			in.readInt();
			loggedIn.remove(caller.name);
			break;
		case "UserLogin 190":
			out.writeBoolean(loggedIn.contains(user(in.readInt()).name));
			break;
		// users
		case "UserID 109":
			out.writeInt(user(in.readInt()).gid);
			break;
		case "UserID 110":
			out.writeInt(userNamed(in.readString()).id);
			break;
		case "UserID 111": {
			int gid = in.readInt();
			in.readInt();
			requireAdmin();
			user(in.readInt()).gid = grp(gid).id;
			break;
		}
		case "User 100": {
			String name = in.readString(), pwd = in.readString();
			int gid = in.readInt();
			String desc = in.readString();
			requireAdmin();
			out.writeInt(addUser(name, pwd, grp(gid).id, desc).id);
			break;
		}
		case "User 101":
			requireAdmin();
			users.remove(user(in.readInt()).id);
			break;
		case "User 173":
			out.writeString(user(in.readInt()).name);
			break;
		case "User 143": {
			User u = user(in.readInt());
			requireAdmin();
			u.name = in.readString();
			break;
		}
		case "User 302":
		case "User 303": {
			int gid = in.readInt();
			User u = user(in.readInt());
			requireAdmin();
			u.gid = type == 302 ? grp(gid).id : 0;
			break;
		}
		case "UserDesc 107": {
			User u = user(in.readInt());
			if (u != caller)
				requireAdmin();
			u.desc = in.readString();
			break;
		}
		case "UserDesc 108":
			out.writeString(user(in.readInt()).desc);
			changed = false;
			break;
		case "UserPwd 102":
			out.writeBoolean(user(in.readInt()).pwd.equals(in.readString()));
			changed = false;
			break;
		case "UserPwd 103": {
			User u = user(in.readInt());
			if (u != caller)
				requireAdmin();
			u.pwd = in.readString();
			break;
		}
		case "UserList 112":
			userList(new ArrayList<>(users.values()));
			break;
		case "UserList 118": {
			int gid = in.readInt();
			List<User> l = new ArrayList<>();
			for (User u : users.values())
				if (u.gid == gid)
					l.add(u);
			userList(l);
			break;
		}
		case "UserList 139":
		case "UserList 154": {
			int target = in.readInt(), min = in.readByte();
			List<User> l = new ArrayList<>();
			for (User u : users.values())
				if (perm('u', u.id, type == 139 ? 'i' : 'c', target) >= min)
					l.add(u);
			userList(l);
			break;
		}
		case "UserList 182":
			userInfo(user(in.readInt()));
			break;
		// groups
		case "Group 113":
		case "Group 304": {
			String name = in.readString();
			int upper = grp(in.readInt()).id;
			String desc = type == 304 ? in.readString() : "";
			requireAdmin();
			Group g = group(nextId(groups), name, upper, desc);
			groups.put(g.id, g);
			out.writeInt(g.id);
			break;
		}
		case "Group 114": {
			Group g = grp(in.readInt());
			requireAdmin();
			groups.remove(g.id);
			break;
		}
		case "Group 117": {
			Group g = grp(in.readInt());
			requireAdmin();
			g.parent = grp(in.readInt()).id;
			break;
		}
		case "Group 144": {
			Group g = grp(in.readInt());
			requireAdmin();
			g.name = in.readString();
			break;
		}
		case "GroupAdmin 115": {
			int uid = user(in.readInt()).id;
			Group g = grp(in.readInt());
			requireAdmin();
			g.admins.add(uid);
			break;
		}
		case "GroupAdmin 116": {
			int uid = in.readInt();
			out.writeBoolean(uid == ADMIN_ID || grp(in.readInt()).admins.contains(uid));
			break;
		}
		case "GroupList 119":
		case "GroupList 406": {
			int gid = in.readInt();
			List<Group> l = new ArrayList<>();
			for (Group g : groups.values())
				if (g.parent == gid && g.id != 0)
					l.add(g);
			out.writeInt(l.size());
			for (Group g : l)
				groupInfo(g, 0);
			break;
		}
		case "GroupList 184":
			groupInfo(grp(in.readInt()), 0);
			break;
		case "GroupList 140":
		case "GroupList 155": {
			int target = in.readInt(), min = in.readByte();
			List<Group> l = new ArrayList<>();
			for (Group g : groups.values())
				if (perm('g', g.id, type == 140 ? 'i' : 'c', target) >= min && g.id != 0)
					l.add(g);
			out.writeInt(l.size());
			for (Group g : l)
				groupInfo(g, perm('g', g.id, type == 140 ? 'i' : 'c', target));
			break;
		}
		// categories
		case "Category 128":
		case "Category 200": {
			String name = in.readString();
			Category up = cat(in.readInt());
			if (caller.id != ADMIN_ID && perm('u', caller.id, 'c', up.id) < 4)
				throw new Refused(403, "No permission to add a category under " + up.name);
			Category c = category(nextId(categories), name, up.id);
			categories.put(c.id, c);
			out.writeInt(c.id);
			break;
		}
		case "Category 129": {
			Category c = cat(in.readInt());
			requireAdmin();
			if (c.id == 0 || !children(c.id).isEmpty() || !itemsIn(c.id).isEmpty())
				throw new Refused(409, "Category is not empty: " + c.name);
			categories.remove(c.id);
			break;
		}
		case "Category 130": {
			Category c = cat(in.readInt());
			requireAdmin();
			c.parent = cat(in.readInt()).id;
			break;
		}
		case "Category 157": {
			Category c = cat(in.readInt());
			requireAdmin();
			c.name = in.readString();
			break;
		}
		case "Category 175":
			out.writeInt(itemsIn(cat(in.readInt()).id).size());
			break;
		case "Category 179":
			out.writeInt(catByPath(in.readString()).id);
			break;
		case "CategoryList 132":
			categoryList(children(cat(in.readInt()).id), (char) 0, 0);
			break;
		case "CategoryList 171":
			categoryInfo(cat(in.readInt()), 0);
			break;
		case "CategoryList 152":
		case "CategoryList 153": {
			char who = type == 152 ? 'u' : 'g';
			int id = in.readInt(), min = in.readByte();
			List<Category> l = new ArrayList<>();
			for (Category c : categories.values())
				if (perm(who, id, 'c', c.id) >= Math.max(min, 1))
					l.add(c);
			categoryList(l, who, id);
			break;
		}
		case "CategoryList 192":
		case "CategoryList 194": {
			int cid = in.readInt(), id = in.readInt(), min = in.readByte();
			char who = type == 192 ? 'u' : 'g';
			List<Category> l = new ArrayList<>();
			for (Category c : children(cid))
				if (perm(who, id, 'c', c.id) >= min)
					l.add(c);
			categoryList(l, who, id);
			break;
		}
		case "CategoryList 195": {
			User u = userNamed(in.readString());
			List<Category> l = new ArrayList<>();
			for (Category c : categories.values())
				if (perm('u', u.id, 'c', c.id) > 0)
					l.add(c);
			categoryList(l, 'u', u.id);
			break;
		}
		// permissions
		case "Authority 133":
		case "Authority 134":
		case "Authority 148":
		case "Authority 149": {
			int who = in.readInt(), target = in.readInt(), p = in.readByte();
			requireAdmin();
			perms.put(((type % 2 == 1) == (type < 140) ? 'u' : 'g') + ":" + who + ":" + (type < 140 ? 'i' : 'c') + ":" + target, p);
			break;
		}
		case "Authority 135":
		case "Authority 136":
		case "Authority 150":
		case "Authority 151": {
			int target = in.readInt(), who = in.readInt();
			out.writeByte(perm((type % 2 == 1) == (type < 140) ? 'u' : 'g', who, type < 140 ? 'i' : 'c', target));
			break;
		}
		// where an item lives
		case "InfoByItem 123":
			out.writeInt(item(in.readInt()).cid);
			break;
		case "InfoByItem 125": {
			int cid = in.readInt(), newCid = cat(in.readInt()).id;
			Item it = item(in.readInt());
			if (it.cid != cid)
				throw new Refused(409, "Item " + it.id + " is not in category " + cid);
			it.cid = newCid;
			break;
		}
		// index keywords
		case "ItemIndex 158":
			item(in.readInt()).keywords.add(in.readString());
			break;
		case "ItemIndex 159":
			item(in.readInt()).keywords.remove(in.readString());
			break;
		case "ItemIndex 160": {
			Item it = item(in.readInt());
			out.writeInt(it.keywords.size());
			for (String k : it.keywords)
				out.writeString(k);
			break;
		}
		// item lists
		case "ItemList 127":
			itemList(new ArrayList<>(items.values()));
			break;
		case "ItemList 131":
			itemList(itemsIn(cat(in.readInt()).id));
			break;
		case "ItemList 197":
			itemList(itemsIn(catByPath(in.readString()).id));
			break;
		case "ItemList 137":
		case "ItemList 138": {
			int id = in.readInt(), min = in.readByte();
			itemList(itemsWithPerm(-1, type == 137 ? 'u' : 'g', id, Math.max(min, 1)));
			break;
		}
		case "ItemList 191":
		case "ItemList 193": {
			int cid = in.readInt(), id = in.readInt(), min = in.readByte();
			itemList(itemsWithPerm(cid, type == 191 ? 'u' : 'g', id, min));
			break;
		}
		case "ItemList 198":
		case "ItemList 199": {
			int cid = catByPath(in.readString()).id, id = in.readInt(), min = in.readByte();
			itemList(itemsWithPerm(cid, type == 198 ? 'u' : 'g', id, min));
			break;
		}
		case "ItemList 161": {
			List<String> keys = new ArrayList<>();
			for (int i = in.readInt(); i > 0; i--)
				keys.add(in.readString());
			boolean any = false;
			for (int i = in.readInt(); i > 0; i--)
				any |= in.readInt() == 1;
			List<Item> l = new ArrayList<>();
			for (Item it : items.values())
				if (any ? keys.stream().anyMatch(it.keywords::contains) : it.keywords.containsAll(keys))
					l.add(it);
			itemList(l);
			break;
		}
		case "ItemList 172":
			itemInfo(item(in.readInt()));
			break;
		// version control
		case "ItemCheck 163": {
			Item it = item(in.readInt());
			in.readInt();
			in.readString();
			if (!it.checkOutUser.isEmpty() && !it.checkOutUser.equals(caller.name))
				throw new Refused(409, "Item " + it.name + " is checked out by " + it.checkOutUser);
			it.checkOutUser = caller.name;
			history.add(new String[] { String.valueOf(it.id), String.valueOf(lastVersion(it.id)), caller.name,
					String.valueOf(System.currentTimeMillis() * 1000L), "check out" });
			break;
		}
		case "ItemCheck 164": {
			boolean keep = in.readBoolean();
			Item it = item(in.readInt());
			in.readInt();
			byte[] data = new byte[in.readInt()];
			in.readFully(data);
			if (version >= 20060526)
				data = Zip.unzip(data);
			if (!it.checkOutUser.equals(caller.name))
				throw new Refused(409, "Item " + it.name + " is not checked out by " + caller.name);
			addVersion(it, data, caller.name, "check in");
			if (!keep)
				it.checkOutUser = "";
			if (version >= 20050330)
				out.writeBoolean(!it.checkOutUser.isEmpty());
			break;
		}
		case "ItemCheck 166":
		case "ItemCheck 170": {
			Item it = item(in.readInt());
			User u = user(in.readInt());
			boolean out166 = type == 166 ? it.checkOutUser.equals(u.name) : !it.checkOutUser.isEmpty();
			if (type == 170 || version >= 20050330)
				out.writeBoolean(out166);
			changed = false;
			break;
		}
		case "ItemCheck 167": {
			Item it = item(in.readInt());
			bytes(content(it.id, in.readInt()), version >= 20060526);
			changed = false;
			break;
		}
		case "ItemCheck 168": {
			String id = String.valueOf(item(in.readInt()).id);
			List<String[]> l = new ArrayList<>();
			for (String[] h : history)
				if (h[0].equals(id))
					l.add(h);
			out.writeInt(l.size());
			for (String[] h : l) {
				out.writeInt(Integer.parseInt(h[1])); out.writeString(h[2]); out.writeLong(Long.parseLong(h[3])); out.writeString(h[4]);
			}
			changed = false;
			break;
		}
		// item fetch
		case "Item 120": {
			Item it = itemByPath(in.readString());
			if (it == null)
				throw new Refused(404, "No such item");
			out.writeInt(it.id);
			break;
		}
		case "Item 174":
			out.writeBoolean(itemByPath(in.readString()) != null);
			break;
		case "Item 146":
			out.writeString(path(item(in.readInt())));
			break;
		case "Item 122":
		case "Item 147": {
			Item it = item(in.readInt());
			if (userItemPerm(caller, it) < 1 && caller.id != ADMIN_ID)
				throw new Refused(403, "No permission to read " + it.name);
			long t = version >= 20040715 ? modifiedTime(it.id) : -1;
			if (t != -1)
				out.writeLong(t);
			if (t != 0)
				bytes(content(it.id, lastVersion(it.id)), type == 122 && version >= 20060526);
			break;
		}
		default:
			throw unknown();
		}
		if (changed)
			save();
	}

	// ---------------------------------------------------------------- repository-ex

	List<CJOZAttributeList> records = new ArrayList<>();
	byte[] archive = new byte[0];

	CJOZAttributeList record(String... kv) {
		CJOZAttributeList a = new CJOZAttributeList();
		for (int i = 0; i < kv.length; i += 2)
			a.put(kv[i], kv[i + 1]);
		records.add(a);
		return a;
	}

	void userRecord(User u) {
		record("uName", u.name, "uID", String.valueOf(u.id), "desc", u.desc, "pwd", "", "perm", "0", "sessionID", "0",
				"isLogin", String.valueOf(loggedIn.contains(u.name)), "gID", u.gid == 0 ? "/" : String.valueOf(u.gid), "gName", grp(u.gid).name);
	}

	void itemRecord(Item it) {
		record("iID", String.valueOf(it.id), "iName", it.name, "cID", String.valueOf(it.cid), "path", path(it),
				"version", String.valueOf(lastVersion(it.id)), "checkOutUser", it.checkOutUser);
	}

	int id(String s) {
		return s.equals("/") || s.equals("") || s.equals("-1") ? 0 : Integer.parseInt(s);
	}

	void repositoryEx(String kind) throws IOException {
		records.clear();
		archive = new byte[0];
		switch (kind + " " + type) {
		case "OZRepositoryRequestGroup 1": {
			String name = in.readString();
			int parent = grp(id(in.readString())).id;
			String desc = in.readString();
			requireAdmin();
			Group g = group(nextId(groups), name, parent, desc);
			groups.put(g.id, g);
			record("gID", String.valueOf(g.id));
			break;
		}
		case "OZRepositoryRequestGroup 16": {
			String name = in.readString(), pwd = in.readString();
			int gid = grp(id(in.readString())).id;
			String desc = in.readString();
			requireAdmin();
			record("uID", String.valueOf(addUser(name, pwd, gid, desc).id));
			break;
		}
		case "OZRepositoryRequestGroup 64": {
			int gid = id(in.readString());
			for (User u : users.values())
				if (u.gid == gid)
					userRecord(u);
			break;
		}
		case "OZRepositoryRequestGroup 128": {
			int gid = id(in.readString());
			for (Group g : groups.values())
				if (g.parent == gid && g.id != 0)
					record("gID", String.valueOf(g.id), "gName", g.name, "desc", g.desc);
			break;
		}
		case "OZRepositoryRequestGroup 1024":
			userRecord(user(id(in.readString())));
			break;
		case "OZRepositoryRequestCategory 2": {
			List<Category> added = new ArrayList<>();
			for (int i = in.readInt(); i > 0; i--) {
				String name = in.readString();
				added.add(category(0, name, cat(id(in.readString())).id));
			}
			in.readString();
			requireAdmin();
			for (Category c : added) {
				c.id = nextId(categories);
				categories.put(c.id, c);
				record("cID", String.valueOf(c.id));
			}
			break;
		}
		case "OZRepositoryRequestCategory 64": {
			for (Category c : children(cat(id(in.readString())).id))
				record("cID", String.valueOf(c.id), "cName", c.name, "path", path(c));
			break;
		}
		case "OZRepositoryRequestCategory 128":
			for (Item it : itemsIn(cat(id(in.readString())).id))
				itemRecord(it);
			break;
		case "OZRepositoryRequestCategory 256":
			itemRecord(item(id(in.readString())));
			break;
		case "OZRepositoryRequestCategory 2048": {
			int cid = id(in.readString());
			String user = in.readString();
			in.readString();
			in.readString();
			in.readInt();
			in.readString();
			String text = in.readString();
			for (Item it : items.values())
				if ((cid == 0 || it.cid == cid) && (user.isEmpty() || user.equals(it.checkOutUser))
						&& (text.isEmpty() || it.name.contains(text) || it.keywords.contains(text)))
					itemRecord(it);
			break;
		}
		case "OZRepositoryRequestCategory 8192": {
			List<Item> moved = new ArrayList<>();
			for (int i = in.readInt(); i > 0; i--)
				moved.add(item(id(in.readString())));
			int target = cat(id(in.readString())).id;
			requireAdmin();
			for (Item it : moved)
				it.cid = target;
			break;
		}
		case "OZRepositoryRequestAuth 1":
		case "OZRepositoryRequestAuth 16":
		case "OZRepositoryRequestAuth 256":
		case "OZRepositoryRequestAuth 4096": {
			String a = in.readString(), b = in.readString();
			int p = in.readInt();
			requireAdmin();
			perms.put(exPermKey(a, b), p);
			break;
		}
		case "OZRepositoryRequestAuth 2":
		case "OZRepositoryRequestAuth 32":
		case "OZRepositoryRequestAuth 512":
		case "OZRepositoryRequestAuth 8192": {
			String a = in.readString(), b = in.readString();
			record("perm", String.valueOf(perms.getOrDefault(exPermKey(a, b), 0)));
			break;
		}
		case "OZRepositoryRequestArchive 1":
		case "OZRepositoryRequestArchive 16": {
			int cid = cat(id(in.readString())).id;
			boolean recursive = in.readBoolean();
			List<Item> list = new ArrayList<>();
			collect(cid, recursive, list);
			archive(list);
			break;
		}
		case "OZRepositoryRequestArchive 4": {
			List<Item> list = new ArrayList<>();
			for (int i = in.readInt(); i > 0; i--) {
				String p = in.readString();
				Item it = itemByPath(p);
				if (it == null)
					throw new Refused(404, "No item " + p);
				list.add(it);
			}
			archive(list);
			break;
		}
		case "OZRepositoryRequestArchive 2": {
			Category c = cat(id(in.readString()));
			byte[] data = new byte[in.readInt()];
			in.readFully(data);
			// the administrator, or a user whose (group's) permission on the category has the write bit (2)
			if (caller.id != ADMIN_ID && ((perm('u', caller.id, 'c', c.id) | perm('g', caller.gid, 'c', c.id)) & 2) == 0)
				throw new Refused(403, "No permission to write to " + path(c));
			try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Zip.unzip(data)))) {
				ZipEntry e;
				while ((e = zip.getNextEntry()) != null) {
					String name = e.getName().substring(e.getName().lastIndexOf('/') + 1);
					Item it = null;
					for (Item x : itemsIn(c.id))
						if (x.name.equals(name))
							it = x;
					if (it == null) {
						it = new Item();
						it.id = nextId(items);
						it.name = name;
						it.cid = c.id;
						items.put(it.id, it);
					}
					addVersion(it, zip.readAllBytes(), caller.name, "import");
					record("iID", String.valueOf(it.id));
				}
			}
			break;
		}
		default:
			throw unknown();
		}
		save();
		out.writeInt(records.size());
		for (CJOZAttributeList a : records)
			a.write(out);
		out.writeInt(archive.length);
		out.write(archive);
	}

	/** Auth-ex keys by CP type: group/user on category/item, the ids in the order the request sends them. */
	String exPermKey(String a, String b) {
		switch (type) {
		case 1: case 2: return "g:" + id(b) + ":c:" + id(a);
		case 16: case 32: return "g:" + id(a) + ":i:" + id(b);
		case 256: case 512: return "u:" + id(a) + ":c:" + id(b);
		default: return "u:" + id(a) + ":i:" + id(b);
		}
	}

	void collect(int cid, boolean recursive, List<Item> list) {
		list.addAll(itemsIn(cid));
		if (recursive)
			for (Category c : children(cid))
				collect(c.id, true, list);
	}

	/** A ZIP archive with the latest version of each item under its repository path. */
	void archive(List<Item> list) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bo)) {
			for (Item it : list) {
				if (lastVersion(it.id) == 0)
					continue;
				zip.putNextEntry(new ZipEntry(path(it).substring(1)));
				zip.write(content(it.id, lastVersion(it.id)));
				zip.closeEntry();
			}
		}
		archive = bo.toByteArray();
	}
}

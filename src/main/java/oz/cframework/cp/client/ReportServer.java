package oz.cframework.cp.client;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import common.io.CJDataInputStream;
import oz.OZ;
import oz.ObjectList;
import oz.cframework.cp.message.FrameworkRequestDataModule;
import oz.cframework.cp.message.FrameworkResponseDataModule;
import oz.cframework.cp.message.OZCPRequestAbstract;
import oz.cframework.cp.message.repository.OZRepositoryRequestCategory;
import oz.cframework.cp.message.repository.OZRepositoryRequestItem;
import oz.cframework.cp.message.repository.OZRepositoryResponseCategory;
import oz.cframework.cp.message.repository.OZRepositoryResponseItem;
import oz.cframework.cp.message.repositoryex.OZRepositoryRequestArchive;
import oz.f.store.BaseStore;
import oz.f.store.Block;
import oz.f.store.MemoryStore;
import oz.f.store.Page;
import oz.f.store.Span;

/**
 * The repository server of the viewer: a report stored on it opens from its item path, its data
 * sets come from it as data modules (one a data info, named like the info), and server print and
 * export results are sent to it as files of a category. The settings are the system properties
 * repository.host (localhost), repository.port (9521), repository.user and repository.password
 * (guest); the channel logs in when it is first used.
 */
public class ReportServer {
	/** a report named "repository:/category/item" is read from the server */
	public static final String PREFIX = "repository:";

	final String host, user, password;
	final int port;
	private OZAPIChannel channel;

	public ReportServer(String host, int port, String user, String password) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	public static ReportServer fromSettings() {
		return new ReportServer(System.getProperty("repository.host", "localhost"), Integer.getInteger("repository.port", 9521),
				System.getProperty("repository.user", "guest"), System.getProperty("repository.password", "guest"));
	}

	/** one exchange; the server's error reply is thrown as OZCPException */
	<T> T send(OZCPRequestAbstract request) {
		if (channel == null)
			channel = new OZAPIChannel(host, port, user, password);
		return send(channel, request);
	}

	/** one exchange through the channel's broker */
	@SuppressWarnings("unchecked")
	static <T> T send(OZAPIChannel channel, OZCPRequestAbstract request) {
		channel.connect();
		try {
			channel.setUserInMessage(request);
			channel.broker.sendMessage(request);
			return (T) channel.broker.receiveMessage();
		} finally {
			channel.release();
		}
	}

	/** The latest version of the item at the path (120 its id, 122 its content). */
	public byte[] fetchItem(String path) {
		OZRepositoryRequestItem req = new OZRepositoryRequestItem();
		req.setType(120);
		req.setItemPath(path);
		req.setItemId(((OZRepositoryResponseItem) send(req)).getItemId());
		req.setType(122);
		return OZ.readAll(((OZRepositoryResponseItem) send(req)).getBArray());
	}

	/** The data module of the report (380) in a store. */
	public BaseStore dataModule(String reportPath, String name) {
		FrameworkRequestDataModule req = new FrameworkRequestDataModule();
		req.setType(380);
		req.setReportPath(reportPath);
		req.setDataModuleName(name);
		return ((FrameworkResponseDataModule) send(req)).getDataModule();
	}

	/**
	 * The rows of a data set from the store: the page of the set's name (or the only page), a field
	 * is the block of its name, a value the span of the row in the store's body.
	 */
	static List<String[]> rows(BaseStore store, String setName, List<String> fields) {
		Page page = store.findPage(setName);
		if (page == null)
			page = store.getPage(0);
		byte[] body = ((MemoryStore) store).getBytes().toArray();
		Block[] blocks = new Block[fields.size()];
		int count = 0;
		for (int b = 0; b < page.getBlockCount(); b++) {
			int f = fields.indexOf(page.getBlock(b).getName());
			if (f >= 0) {
				blocks[f] = page.getBlock(b);
				count = Math.max(count, blocks[f].getRowCount());
			}
		}
		List<String[]> rows = new ArrayList<>();
		for (int r = 0; r < count; r++) {
			String[] row = new String[blocks.length];
			for (int f = 0; f < row.length; f++) {
				Span s = blocks[f] == null || r >= blocks[f].getRanges().size() ? null : (Span) blocks[f].getRanges().get(r);
				row[f] = s == null ? "" : new String(body, s.getStart(), s.getEnd() - s.getStart(), StandardCharsets.UTF_8);
			}
			rows.add(row);
		}
		return rows;
	}

	/**
	 * Sends the files to the category at the path (179 its id, then a repository-ex archive import):
	 * the server keeps each as an item of its name, a new version when there is one already.
	 */
	public void sendFiles(String category, ObjectList files) throws IOException {
		OZRepositoryRequestCategory cat = new OZRepositoryRequestCategory();
		cat.setType(179);
		cat.setCategoryPath(category);
		int cid = ((OZRepositoryResponseCategory) send(cat)).getCid();
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			for (int i = 0; i < files.size(); i++) {
				File f = new File((String) files.get(i));
				out.putNextEntry(new ZipEntry(f.getName()));
				out.write(Files.readAllBytes(f.toPath()));
				out.closeEntry();
			}
		}
		OZRepositoryRequestArchive req = new OZRepositoryRequestArchive();
		req.setCPType(2);
		req.setcID(String.valueOf(cid));
		req.setItemStream(new CJDataInputStream(zip.toByteArray()));
		send(req);
	}
}

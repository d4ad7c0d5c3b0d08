package pagefile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.DecryptInputStream;
import common.io.EncryptOutputStream;
import common.io.OZByteArrayInputStream;
import oz.Bounds;
import oz.CaretPosition;
import oz.OZ;
import oz.OZByteArray;
import oz.ObjectList;
import oz.cframework.cp.client.OZDataManager;
import oz.client.PageDimensions;
import oz.client.resource.ResourceResolver;
import oz.client.shape.MemoCircleShape;
import oz.client.shape.MemoLabelShape;
import oz.client.shape.MemoTextShape;
import oz.client.shape.Project;
import oz.client.shape.ShapeNode;
import oz.client.shape.ShapeOwner;
import oz.client.shape.ShapePage;
import oz.graphics.pen.PenPath;
import oz.locale.LocaleInfo;
import oz.viewer.canvas.CanvasView;
import oz.viewer.layout.PageLayout;
import pagefile.format.header.FileHeader;
import pagefile.format.header.HeaderVersion;

/**
 * An OZD document: the laid-out pages of reports, each kept as the page file ShapePage.writeToFile
 * writes, so it opens again without the definition or its data. The file is a FileHeader "OZD",
 * a flag byte ('@' when a password encrypts the rest) and a gzipped body: "OZD", the reports with
 * their pages (paper, margins, page file, pen strokes) and, when asked for, the pictures the pages name.
 */
public class OzdDocument {
	private static final String SIGNATURE = "OZD";

	/**
	 * Writes the pages of the projects. An empty password leaves the body unencrypted; without
	 * edits the memo shapes are left out; with images the picture files are stored in the document.
	 */
	public static void save(File file, ObjectList projects, String password, boolean edits, boolean images) throws IOException {
		boolean encrypted = password != null && password.length() > 0;
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		OutputStream body = encrypted ? new EncryptOutputStream(password, bao) : bao;
		Map<String, byte[]> pictures = new HashMap<>();
		File tmp = File.createTempFile("ozpage", ".opg");
		try (CJDataOutputStream out = new CJDataOutputStream(new GZIPOutputStream(body))) {
			out.writeUTF(SIGNATURE);
			out.writeInt(projects.size());
			for (int r = 0; r < projects.size(); r++) {
				Project project = (Project) projects.get(r);
				out.writeInt(project.pages.size());
				for (int i = 0; i < project.pages.size(); i++) {
					ShapePage page = (ShapePage) project.pages.get(i);
					PageDimensions d = page.getViewer().getPageSize();
					Bounds m = page.getViewer().getMargins();
					out.writeDouble(d.width);
					out.writeDouble(d.height);
					out.writeDouble(m.left);
					out.writeDouble(m.top);
					out.writeDouble(m.right);
					out.writeDouble(m.bottom);
					ShapePage kept = edits ? page : withoutMemos(page, project);
					tmp.delete();
					kept.writeToFile(tmp.getPath(), false, true, false, new CaretPosition(0), -1);
					byte[] b = Files.readAllBytes(tmp.toPath());
					out.writeInt(b.length);
					out.write(b);
					PenPath.write(page.penPath, out);
					if (images) collectPictures(page, project.report, pictures);
				}
			}
			out.writeInt(pictures.size());
			for (Map.Entry<String, byte[]> e : pictures.entrySet()) {
				out.writeUTF(e.getKey());
				out.writeInt(e.getValue().length);
				out.write(e.getValue());
			}
		} finally {
			tmp.delete();
		}
		file.delete();
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			FileHeader header = new FileHeader(SIGNATURE);
			HeaderVersion v = new HeaderVersion();
			v.major = 6;
			v.minor = 1;
			v.revision = 9;
			v.build = 3;
			header.setVersion(v);
			header.write(raf);
			raf.write(encrypted ? '@' : 0);
			raf.write(bao.toByteArray());
		}
	}

	private static ShapePage withoutMemos(ShapePage page, Project project) {
		ShapePage copy = new ShapePage(project.report, project, page.getViewer());
		for (int i = 0; i < page.shapes.size(); i++) {
			Object s = page.shapes.get(i);
			if (!(s instanceof MemoLabelShape || s instanceof MemoCircleShape || s instanceof MemoTextShape)) copy.shapes.add(s);
		}
		copy.addAllContent(page.getContentList());
		return copy;
	}

	private static void collectPictures(ShapePage page, ShapeOwner report, Map<String, byte[]> pictures) {
		for (int i = 0; i < page.shapes.size(); i++) {
			String src = (String) ((ShapeNode) page.shapes.get(i)).getAttribute("SRC");
			if (src.length() == 0 || pictures.containsKey(src)) continue;
			try {
				pictures.put(src, Files.readAllBytes(new File(report.getResources().resolve(src, "image")).toPath()));
			} catch (IOException | RuntimeException e) {
				// a picture that cannot be read stays a reference
			}
		}
	}

	/** Reads the header; null when the file is no OZD document. */
	private static OZByteArray read(File file) throws IOException {
		OZByteArray data = new OZByteArray();
		byte[] b = OZ.readFile(file.getPath());
		data.writeBytes(b, 0, b.length);
		data.position(0);
		FileHeader header = new FileHeader("");
		if (header.read(data) == 0 || !header.getSignature().equals(SIGNATURE) || data.position() >= data.size())
			throw new IOException(file + ": not an OZD document");
		return data;
	}

	/** True when the document needs a password to open. */
	public static boolean isEncrypted(File file) throws IOException {
		OZByteArray data = read(file);
		return data.get(data.position()) == '@';
	}

	/**
	 * Reads the pages of all reports in the document into one project shown by the view. Returns
	 * null when the password does not decrypt the document.
	 */
	public static Project open(File file, CanvasView view, String password) throws IOException {
		OZByteArray data = read(file);
		boolean encrypted = data.get(data.position()) == '@';
		data.position(data.position() + 1);
		InputStream in = new OZByteArrayInputStream(data);
		if (encrypted) in = new DecryptInputStream(password == null ? "" : password, in);
		File root = Files.createTempDirectory("ozd").toFile();
		root.deleteOnExit();
		Images resources = new Images(file.getAbsoluteFile().getParentFile());
		ShapeOwner report = new ShapeOwner(view, new OZDataManager(), resources, 0, "", LocaleInfo.getLanguage(), file.getName(), false);
		Project project = new Project(report, view);
		CJDataInputStream din;
		try {
			din = new CJDataInputStream(new GZIPInputStream(in));
			if (!din.readUTF().equals(SIGNATURE)) return null;
		} catch (IOException e) {
			// a wrong password leaves no gzip stream and no signature
			if (encrypted) return null;
			throw e;
		}
		try (CJDataInputStream dis = din) {
			for (int r = dis.readInt(); r > 0; r--) {
				int first = project.pages.size();
				int count = dis.readInt();
				for (int i = 0; i < count; i++) {
					PageDimensions d = new PageDimensions(dis.readDouble(), dis.readDouble());
					PageLayout layout = new PageLayout(view, 0, d, (int) dis.readDouble(), (int) dis.readDouble(),
						(int) dis.readDouble(), (int) dis.readDouble());
					byte[] b = new byte[dis.readInt()];
					dis.readFully(b);
					ShapePage page = new ShapePage(report, project, layout);
					int n = project.pages.size();
					page.initPage(root.getPath(), 0, n, 0, 0, i + 1, false);
					File opg = new File(page.getFilePathOpg());
					opg.getParentFile().deleteOnExit();
					Files.write(opg.toPath(), b);
					page.unload();
					page.loadFromFile(count, false);
					opg.delete();
					page.penPath = PenPath.read(dis);
					// Added once read: a form control whose key is already on a page is shared.
					project.pages.add(page);
				}
				for (int i = 0; i < count; i++)
					((ShapePage) project.pages.get(first + i)).refreshPageNumbers(count, i + 1);
			}
			for (int n = dis.readInt(); n > 0; n--) {
				String src = dis.readUTF();
				byte[] b = new byte[dis.readInt()];
				dis.readFully(b);
				File f = new File(root, "picture" + n + "_" + new File(src).getName());
				Files.write(f.toPath(), b);
				f.deleteOnExit();
				resources.pictures.put(src, f.getPath());
			}
		}
		return project;
	}

	/** Pictures stored in the document, else files beside it. */
	static class Images extends ResourceResolver {
		final Map<String, String> pictures = new HashMap<>();

		Images(File base) {
			super(base);
		}

		@Override
		public String resolve(String path, String kind) {
			String f = pictures.get(path);
			return f != null ? f : super.resolve(path, kind);
		}
	}
}

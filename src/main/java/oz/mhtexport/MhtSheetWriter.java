package oz.mhtexport;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import oz.ByteCache;
import oz.OZ;
import oz.ObjectList;
import oz.client.shape.ShapeNode;
import oz.client.shape.ShapePage;
import oz.client.shape.TextShape;
import oz.util.Base64Codec;
import oz.viewer.core.ViewerContext;
import oz.viewer.main.ExportSettings;

/**
 * Gathers the pages of one MHT file into one HTML sheet: the texts and pictures of every page,
 * placed by the page's offset, become the cells of a table, one row per top position and one
 * column per left position, so each cell keeps its own row and column. Pictures are referred to
 * by their Content-ID.
 */
public class MhtSheetWriter {
	private final String directory;
	private final List<ShapeBounds> cells = new ArrayList<>();

	public MhtSheetWriter(ExportSettings settings, ViewerContext context, String directory, ObjectList tempFiles) {
		this.directory = directory;
	}

	/** The sheet is laid out from the shapes alone: the page's layout and group add nothing. */
	public void begin(Object pageInfo, Object group) {
	}

	/** Adds the page's texts and pictures, its origin (x, y) moved to (offX, offY). */
	public void addPage(ShapePage page, double x, double y, int offY, int offX, int partIndex, boolean busy) {
		ObjectList shapes = page.getShapes();
		for (int i = 0; i < shapes.size(); i++) {
			ShapeNode s = (ShapeNode) shapes.get(i);
			if (!(s instanceof TextShape) || !s.isVisible())
				continue;
			ShapeBounds b = new ShapeBounds((TextShape) s);
			b.left += offX - x;
			b.top += offY - y;
			b.pageIndex = partIndex;
			cells.add(b);
		}
	}

	public boolean hasContent() {
		return !cells.isEmpty();
	}

	/** The sheet's HTML; the pictures' base64 data go into images under their Content-IDs. */
	public String build(ByteCache sheets, ByteCache images, ByteCache extras) {
		TreeSet<Integer> tops = new TreeSet<>(), lefts = new TreeSet<>();
		int right = 0;
		for (ShapeBounds b : cells) {
			tops.add(Math.round(b.top));
			lefts.add(Math.round(b.left));
			right = Math.max(right, Math.round(b.left + b.width));
		}
		List<Integer> rows = new ArrayList<>(tops), columns = new ArrayList<>(lefts);
		for (ShapeBounds b : cells) {
			b.rowIndex = rows.indexOf(Math.round(b.top));
			b.columnIndex = columns.indexOf(Math.round(b.left));
		}
		cells.sort(Comparator.comparingInt((ShapeBounds b) -> b.rowIndex).thenComparingInt(b -> b.columnIndex));
		StringBuilder sb = new StringBuilder("<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n</head>\n<body>\n<table>\n");
		// a column is as wide as the step to the next left position
		for (int i = 0; i < columns.size(); i++)
			sb.append("<col style=\"width:").append((i + 1 < columns.size() ? columns.get(i + 1) : right) - columns.get(i)).append("pt\">\n");
		int row = -1, column = 0;
		for (ShapeBounds b : cells) {
			if (b.rowIndex != row) {
				sb.append(row < 0 ? "<tr>" : "</tr>\n<tr>");
				row = b.rowIndex;
				column = 0;
			}
			// the columns left of the cell that this row has nothing in
			for (; column < b.columnIndex; column++)
				sb.append("<td></td>");
			column++;
			TextShape t = (TextShape) b.shape;
			sb.append("<td style=\"height:").append(Math.round(b.height)).append("pt").append(t.isBold() ? ";font-weight:bold" : "")
					.append(t.isItalic() ? ";font-style:italic" : "").append(";font-size:").append((int) t.getFontSize()).append("pt\">");
			String src = t.getImageSource();
			if (src != null) {
				try {
					byte[] data = t.report.getResourceResolver().load(src, false, false);
					int dot = src.lastIndexOf('.');
					String id = String.format("image%03d.%s", images.size() + 1, dot < 0 ? "png" : src.substring(dot + 1).toLowerCase());
					images.put(id, Base64Codec.encode(data));
					sb.append("<img src=\"cid:").append(id).append("\" width=\"").append(Math.round(b.width)).append("\" height=\"")
							.append(Math.round(b.height)).append("\">");
				} catch (Exception e) {
					OZ.log("Cannot load picture " + src);
				}
			} else {
				sb.append(t.getMaskedText(null).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>"));
			}
			sb.append("</td>");
		}
		return sb.append(cells.isEmpty() ? "" : "</tr>\n").append("</table>\n</body>\n</html>\n").toString();
	}

	public String getDirectory() {
		return directory;
	}

	public void dispose() {
		cells.clear();
	}
}

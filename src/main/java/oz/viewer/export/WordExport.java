package oz.viewer.export;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

import oz.ObjectList;
import oz.client.font.ExportContext;
import oz.client.shape.ShapePage;
import oz.viewer.error.ErrorDialog;
import oz.viewer.options.WordOptions;

/**
 * Step 2: the texts the pages paint, as a Word document in page order. Texts on one baseline make
 * a line; consecutive lines of two or more texts make a table, one cell per text (with "save as
 * table" every line of a page is a table row). Each page after the first starts a new page.
 */
public class WordExport {
	/** one painted text */
	static class Text {
		final String s;
		final double x;
		final Font font;

		Text(String s, double x, Font font) {
			this.s = s;
			this.x = x;
			this.font = font;
		}
	}

	/** the page's texts by baseline (rounded to points), each line left to right */
	static TreeMap<Long, List<Text>> lines(ShapePage p) {
		TreeMap<Long, List<Text>> lines = new TreeMap<>();
		java.awt.Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		ExportContext dc = new ExportContext(g, p.document.fontManager, false, false, p.document.printMode, null, 72, 1.0, null, 3) {
			@Override
			protected void drawString(String s, double x, double y) {
				if (s.trim().isEmpty()) return;
				List<Text> line = lines.computeIfAbsent(Math.round(y), k -> new ArrayList<>());
				int i = 0;
				while (i < line.size() && line.get(i).x <= x)
					i++;
				line.add(i, new Text(s, x, getGraphics2D().getFont()));
			}
		};
		p.drawElements(dc, p, 7);
		dc.dispose();
		g.dispose();
		return lines;
	}

	public static boolean write(ObjectList pages, WordOptions o, String file, ObjectList out) {
		XWPFDocument doc = new XWPFDocument();
		try (FileOutputStream os = new FileOutputStream(file)) {
			for (int i = 0; i < pages.size(); i++) {
				XWPFTable table = null;
				boolean first = true;
				for (List<Text> line : lines((ShapePage) pages.get(i)).values()) {
					if (line.size() > 1 || o.isSaveAsTable()) {
						XWPFTableRow row;
						if (table == null) {
							if (first && i > 0) doc.createParagraph().setPageBreak(true);
							table = doc.createTable(1, line.size());
							row = table.getRow(0);
						} else row = table.createRow();
						for (int c = 0; c < line.size(); c++) {
							if (row.getCell(c) == null) row.addNewTableCell();
							text(row.getCell(c).getParagraphs().get(0), line.get(c));
						}
					} else {
						table = null;
						XWPFParagraph para = doc.createParagraph();
						para.setPageBreak(first && i > 0);
						text(para, line.get(0));
					}
					first = false;
				}
			}
			doc.write(os);
			out.add(file);
			return true;
		} catch (Exception e) {
			ErrorDialog.show(1020090000, 1020090012, ErrorDialog.describe(e));
			return false;
		}
	}

	private static void text(XWPFParagraph para, Text t) {
		XWPFRun run = para.createRun();
		run.setText(t.s);
		run.setFontFamily(t.font.getFamily());
		run.setFontSize(Math.max(1, Math.round(t.font.getSize2D())));
		run.setBold(t.font.isBold());
		run.setItalic(t.font.isItalic());
	}
}

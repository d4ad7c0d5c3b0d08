package oz.viewer.export;

import java.io.FileOutputStream;
import java.util.List;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.rtf.RTFEditorKit;

import oz.ObjectList;
import oz.client.shape.ShapePage;
import oz.viewer.error.ErrorDialog;
import oz.viewer.options.RichTextOptions;

/**
 * Step 19: the texts the pages paint as an RTF document (RTFEditorKit), page after page, a
 * paragraph per line with its texts apart by tabs. Each text keeps its font, bold and italic; the
 * font and size of RichTextOptions replace the text's own where set. The kit writes no page breaks.
 */
public class RtfExport {
	public static boolean write(ObjectList pages, RichTextOptions o, String file, ObjectList out) {
		DefaultStyledDocument doc = new DefaultStyledDocument();
		try (FileOutputStream os = new FileOutputStream(file)) {
			for (int i = 0; i < pages.size(); i++) {
				for (List<WordExport.Text> line : WordExport.lines((ShapePage) pages.get(i)).values()) {
					SimpleAttributeSet a = new SimpleAttributeSet();
					for (int t = 0; t < line.size(); t++) {
						WordExport.Text text = line.get(t);
						a = new SimpleAttributeSet();
						StyleConstants.setFontFamily(a, o.getSaveFont().isEmpty() ? text.font.getFamily() : o.getSaveFont());
						StyleConstants.setFontSize(a, o.getSaveFontSize() > 0 ? o.getSaveFontSize() : Math.max(1, Math.round(text.font.getSize2D())));
						StyleConstants.setBold(a, text.font.isBold());
						StyleConstants.setItalic(a, text.font.isItalic());
						doc.insertString(doc.getLength(), (t > 0 ? "\t" : "") + text.s, a);
					}
					doc.insertString(doc.getLength(), "\n", a);
				}
			}
			new RTFEditorKit().write(os, doc, 0, doc.getLength());
			out.add(file);
			return true;
		} catch (Exception e) {
			ErrorDialog.show(1020090000, 1020090012, ErrorDialog.describe(e));
			return false;
		}
	}
}

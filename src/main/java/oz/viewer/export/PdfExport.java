package oz.viewer.export;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.font.TextAttribute;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGraphics2D;
import com.lowagie.text.pdf.PdfWriter;

import oz.ObjectList;
import oz.client.PageDimensions;
import oz.client.shape.ShapePage;
import oz.viewer.error.ErrorDialog;
import oz.viewer.settings.DocumentSettings;

/**
 * Step 3: the pages painted onto PDF pages of their paper size, with the document information,
 * passwords and permissions of DocumentSecurityPanel. Without font embedding the texts take the
 * standard PDF fonts; with it the machine's TrueType fonts are embedded. Characters the font lacks
 * (Korean in a Latin font) are written in an installed font holding them, embedded.
 */
public class PdfExport {
	/** the changes allowed by the panel's choice: none, comments and forms, page layout and forms, any */
	private static final int[] CHANGE = { 0, PdfWriter.ALLOW_MODIFY_ANNOTATIONS | PdfWriter.ALLOW_FILL_IN, PdfWriter.ALLOW_ASSEMBLY | PdfWriter.ALLOW_FILL_IN,
			PdfWriter.ALLOW_MODIFY_CONTENTS | PdfWriter.ALLOW_MODIFY_ANNOTATIONS | PdfWriter.ALLOW_FILL_IN | PdfWriter.ALLOW_ASSEMBLY };

	public static boolean write(ObjectList pages, DocumentSettings o, String file, ObjectList out) {
		Document doc = new Document();
		try (FileOutputStream os = new FileOutputStream(file)) {
			PdfWriter w = PdfWriter.getInstance(doc, os);
			int change = o.getChangeable() >= 0 && o.getChangeable() < 3 ? CHANGE[o.getChangeable()] : CHANGE[3];
			int allow = (o.isPrintable() ? PdfWriter.ALLOW_PRINTING : 0) | (o.isContentsCopy() ? PdfWriter.ALLOW_COPY | PdfWriter.ALLOW_SCREENREADERS : 0) | change;
			if (!o.getUserPassword().isEmpty() || !o.getMasterPassword().isEmpty() || !o.isPrintable() || !o.isContentsCopy() || change != CHANGE[3])
				w.setEncryption(o.getUserPassword().getBytes("UTF-8"), o.getMasterPassword().isEmpty() ? null : o.getMasterPassword().getBytes("UTF-8"),
						allow, PdfWriter.STANDARD_ENCRYPTION_128);
			doc.addTitle(o.getTitle());
			doc.addSubject(o.getSubject());
			doc.addAuthor(o.getWriter());
			doc.addKeywords(o.getKeyword());
			if (!o.getProducer().isEmpty()) doc.addProducer(o.getProducer());
			DefaultFontMapper fonts = o.isFontEmbedding() ? new EmbeddedFonts() : new StandardFonts();
			for (int i = 0; i < pages.size(); i++) {
				ShapePage p = (ShapePage) pages.get(i);
				PageDimensions size = p.getViewer().getPageSize();
				doc.setPageSize(new Rectangle((float) size.width, (float) size.height));
				if (i == 0) doc.open();
				else doc.newPage();
				Graphics2D g = new FallbackGraphics(w.getDirectContent(), (float) size.width, (float) size.height, fonts);
				PrintExport.paint(p, g);
				g.dispose();
				w.setPageEmpty(false);
			}
			if (pages.size() == 0) {
				doc.open();
				w.setPageEmpty(false);
			}
			doc.close();
			out.add(file);
			return true;
		} catch (Exception e) {
			ErrorDialog.show(1020090000, 1020090012, ErrorDialog.describe(e));
			return false;
		}
	}

	/**
	 * A page's Graphics: a text with characters its mapped font lacks is written in the first
	 * installed family holding them all, embedded.
	 */
	static class FallbackGraphics extends PdfGraphics2D {
		private static EmbeddedFonts installed;
		private final DefaultFontMapper fonts;
		private final PdfContentByte cb;
		private final float width, height;

		FallbackGraphics(PdfContentByte cb, float width, float height, DefaultFontMapper fonts) {
			super(cb, width, height, fonts, false, false, 0);
			this.fonts = fonts;
			this.cb = cb;
			this.width = width;
			this.height = height;
		}

		@Override
		public void drawString(String s, float x, float y) {
			Font f = getFont();
			if (!holds(fonts.awtToPdf(f), s)) {
				if (installed == null) installed = new EmbeddedFonts();
				for (String family : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
					Font h = f.deriveFont(Map.of(TextAttribute.FAMILY, family));
					DefaultFontMapper.BaseFontParameters p = installed.getBaseFontParameters(h.getFontName());
					if (p != null && holds(installed.awtToPdf(h), s)) {
						// by a graphics of its own: the page keeps one PDF font per face name, here maybe a standard font
						FallbackGraphics k = new FallbackGraphics(cb, width, height, installed);
						k.setRenderingHints(getRenderingHints());
						k.setTransform(getTransform());
						k.setPaint(getPaint());
						k.setComposite(getComposite());
						k.setFont(h);
						k.drawString(s, x, y);
						k.dispose();
						return;
					}
				}
			}
			// an italic without italic face is slanted here: the library's own slant is not scaled with the transform
			Font i = getFont();
			int synthetic = syntheticStyle(i);
			java.awt.geom.AffineTransform t = getTransform();
			if ((synthetic & Font.ITALIC) != 0 && fonts.awtToPdf(i).getFontDescriptor(BaseFont.ITALICANGLE, 1000) == 0) {
				setFont(i.deriveFont(i.getStyle() & ~Font.ITALIC));
				translate(x, y);
				shear(-0.15, 0);
				x = y = 0;
			}
			// a bold without bold face the library thickens by a 30th of the font size in page units: the font takes its page size
			if ((synthetic & Font.BOLD) != 0) {
				double scale = Math.sqrt(Math.abs(getTransform().getDeterminant()));
				float size = (float) (getFont().getSize2D() * scale);
				// the library leaves a width of exactly 1 unthickened
				setFont(getFont().deriveFont(size == 30 ? Math.nextUp(size) : size));
				translate(x, y);
				scale(1 / scale, 1 / scale);
				x = y = 0;
			}
			super.drawString(s, x, y);
			setTransform(t);
			setFont(f);
		}

		private static boolean holds(BaseFont b, String s) {
			return s.codePoints().allMatch(b::charExists);
		}
	}

	/**
	 * The standard PDF fonts. A style without a face of its own takes the font of the face it is
	 * drawn from, which FallbackGraphics slants and the library thickens: the page keeps one PDF font
	 * per face name, whichever style comes first.
	 */
	static class StandardFonts extends DefaultFontMapper {
		@Override
		public BaseFont awtToPdf(Font f) {
			return super.awtToPdf(f.deriveFont(f.getStyle() & ~syntheticStyle(f)));
		}
	}

	/** the italic and bold whose face is that of the font without them: Java slants and thickens them when drawing */
	static int syntheticStyle(Font f) {
		int s = 0;
		for (int style : new int[] { Font.ITALIC, Font.BOLD })
			if ((f.getStyle() & style) != 0 && f.getFontName().equals(f.deriveFont(f.getStyle() & ~style).getFontName()))
				s |= style;
		return s;
	}

	/**
	 * the installed TrueType fonts, embedded; Java's logical fonts stand for the DejaVu families. A
	 * style takes the face Java draws it from.
	 */
	static class EmbeddedFonts extends StandardFonts {
		EmbeddedFonts() {
			for (String dir : new String[] { "/usr/share/fonts", System.getenv("WINDIR") + "/Fonts", "/Library/Fonts" })
				scan(new File(dir));
			for (BaseFontParameters p : getMapper().values()) {
				p.encoding = BaseFont.IDENTITY_H;
				p.embedded = true;
			}
		}

		private void scan(File dir) {
			File[] sub = dir.listFiles(File::isDirectory);
			if (sub == null) return;
			insertDirectory(dir.getPath());
			for (File d : sub)
				scan(d);
		}

		@Override
		public BaseFont awtToPdf(Font f) {
			String family = f.getFamily();
			String base = family.equals("Serif") ? "DejaVu Serif" : family.equals("Monospaced") || family.equals("DialogInput") ? "DejaVu Sans Mono"
					: family.equals("Dialog") || family.equals("SansSerif") ? "DejaVu Sans" : family;
			int style = f.getStyle() & ~syntheticStyle(f);
			String[] styles = style == (Font.BOLD | Font.ITALIC) ? new String[] { " Bold Oblique", " Bold Italic" } : style == Font.BOLD ? new String[] { " Bold" }
					: style == Font.ITALIC ? new String[] { " Oblique", " Italic" } : new String[] { "", " Regular", " Book" };
			for (String s : styles) {
				BaseFontParameters p = getBaseFontParameters(base + s);
				if (p != null) {
					try {
						return BaseFont.createFont(p.fontName, p.encoding, p.embedded, p.cached, p.ttfAfm, p.pfb);
					} catch (Exception e) {
						break;
					}
				}
			}
			return super.awtToPdf(f);
		}
	}
}

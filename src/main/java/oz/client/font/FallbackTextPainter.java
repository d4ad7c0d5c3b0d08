/*
 * Draws and measures strings whose characters the primary font cannot all display, splitting each
 * string into runs the primary font cannot render (drawn with a derived Font.DIALOG font) and the
 * spans around them (drawn with the base font). computeRanges finds those runs once per string and
 * caches them in codePageRanges, also creating the dialog fonts; the width and position methods
 * call it on a cache miss, while drawRotatedString only reads the cache. fontType 0 selects the
 * primary font and its dialog copy, any other value selects the fallback font and a dialog copy at
 * its size. In vertical-text mode each character that OZ.isUprightInVertical rejects is turned -90
 * degrees about its own centre when drawn and measured by its ascent.
 */
package oz.client.font;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Map;
import java.util.Set;

import oz.ByteCache;
import oz.OZ;
import oz.ObjectList;

/**
 * 기본 폰트가 표시하지 못하는 문자 구간은 플랫폼 폰트("Dialog")로 처리
 * 하기 위한 클래스.
 * 
 * 기본 폰트 - java.awt.Font
 * 플랫폼 폰트 - java.awt.Font "Dialog"
 * 
 */
public class FallbackTextPainter {

	/**
	 * Cache from string to its list of CodePageSegment runs; a stored null means the primary font
	 * displays the whole string, and containsKey tells that apart from a string never examined.
	 */
	private Map codePageRanges = null;
	private Font primaryFont = null;
	/**
	 * Set through setFallbackFont; used for every base-font choice with fontType other than 0,
	 * including all drawing done by drawRuns and drawChar.
	 */
	private Font fallbackFont = null;
	/**
	 * Both dialog fonts stay null until computeRanges meets a string with at least one
	 * undisplayable character.
	 */
	private Font dialogFont = null;
	private Font scaledDialogFont = null;
	/**
	 * When true, characters not upright in vertical text are turned sideways, and measureChars
	 * counts their ascent instead of their advance.
	 */
	private boolean verticalText = false;
   
	// 세로쓰기에서 글자 크기와 회전 중심을 재기 위한 폰트
	private Font measureFont = new Font("굴림", Font.PLAIN, 0); 

	/**
	 * The range cache starts empty, so the first width query for each string triggers
	 * computeRanges.
	 */
	public FallbackTextPainter(Font font, boolean vertical) {
		codePageRanges = new ByteCache();
		primaryFont = font;
		verticalText = vertical;
	}

	private Font dialogFontFor(int fontType) {
		if (fontType == 0)
			return dialogFont;
		else
			return scaledDialogFont;
	}

	private Font baseFontFor(int fontType) {
		if (fontType == 0)
			return primaryFont;
		else
			return fallbackFont;
	}

	/**
	 * computeRanges and this setter each derive scaledDialogFont when the other font already
	 * exists, so the two may be called in either order.
	 */
	public void setFallbackFont(Font fallbackFont) {
		float fontSize = fallbackFont.getSize();

		if (dialogFont != null)
			scaledDialogFont = dialogFont.deriveFont(fontSize);

		this.fallbackFont = fallbackFont;
	}

	// writeDirection: 0 가로, 1 세로, 2 회전
	// hasSurrogatePair: 유니코드 서로게이트쌍 포함 여부
	public void drawRotatedString(Graphics2D g, String str, int x, int y, int[] widthArray, boolean hasSurrogatePair,
			int writeDirection, double radian, boolean reverseDirection) {
		ObjectList runs;
		if (hasSurrogatePair) { // 서로게이트가 포함된 문자열은 CodePage 조회하지 않는다
			// Surrogate strings skip the range lookup and are not drawn by this method.
			OZ.handleSurrogateText();
		} else { 
			// Only a lookup: strings not yet passed to computeRanges (through a width or position
			// call) come back null and are drawn with the Graphics' current font alone.
			runs = (ObjectList) codePageRanges.get(str);
	
			if (runs == null) {
				// 코드페이지 범위가 없다 => 단일 폰트로 그대로 렌더링
				if (writeDirection == 1) {
					drawCharRun(g, g.getFont(), str.toCharArray(), 0, str.length(), widthArray, 0, x, y, true, radian,
							reverseDirection);
				} else if (writeDirection == 0) {
					drawCharRun(g, g.getFont(), str.toCharArray(), 0, str.length(), widthArray, 0, x, y, false, radian,
							reverseDirection);
				} else if (writeDirection == 2) {
					drawRotatedChars(g, g.getFont(), str.toCharArray(), 0, str.length(), widthArray, 0, x, y, radian,
							reverseDirection);
				}
			} else {
				// 코드페이지범위로부터 또다른 폰트 렌더. 스트링 전체
				drawRuns(runs, g, str.toCharArray(), x, y, widthArray, 0, writeDirection, radian, reverseDirection);
			}
		}
	}

	// hasSurrogatePair: 유니코드 서로게이트쌍 포함 여부
	public void drawString(Graphics2D g2d, String string, int x, int y, int[] widths, final boolean hasSurrogatePair) {
		// The radian of -1.0 has no effect here, since the horizontal branch of drawCharRun never
		// reads it.
		drawRotatedString(g2d, string, x, y, widths, hasSurrogatePair, 0, -1.0, false);
	}

	/**
	 * Walks the runs in order and draws base-font text before the first run, each run in the
	 * dialog font, the gaps between runs, and the tail after the last run; each draw returns the
	 * new pen position, which feeds the next draw, so the order of the calls sets where every
	 * piece lands.
	 */
	private void drawRuns(ObjectList runs, Graphics2D g, char[] chars,
			int x, int y, int[] widthArray, int indexOfLeading,
			int writeDirection, double radian, boolean reverseDirection) {
		g.getFontRenderContext();
		int runlength = runs.size();
		Font renderFont = null;
		for (int i = 0; i < runlength; ++i) {
			CodePageSegment run = (CodePageSegment) runs.get(i);
			// 처음인 경우 코드페이지 범위 전에 있는 부분이 발생하면 처음부터 그 범위까지
			// 기본폰트로 렌더한다.
			if (i == 0 && run.start > 0) {
				// Horizontal drawing advances x, vertical advances y, rotated drawing advances
				// both through a Point.
				if (writeDirection == 1) {
					y = drawCharRun(g, baseFontFor(1), chars, 0, run.start, widthArray,
							indexOfLeading, x, y, true, radian, reverseDirection);
				} else if (writeDirection == 0) {
					x = drawCharRun(g, baseFontFor(1), chars, 0, run.start, widthArray,
							indexOfLeading, x, y, false, radian, reverseDirection);
				} else if (writeDirection == 2) {
					Point location = drawRotatedChars(g, baseFontFor(1),
							chars, 0, run.start, widthArray, indexOfLeading, x, y,
							radian, reverseDirection);
					x = location.x;
					y = location.y;
				}
			}
			// 현재 코드페이지 범위 처리.
			if (writeDirection == 1) {
				y = drawCharRun(g, dialogFontFor(1), chars, run.start, run.length(),
						widthArray, indexOfLeading, x, y, true, radian,
						reverseDirection);
			} else if (writeDirection == 0) {
				x = drawCharRun(g, dialogFontFor(1), chars, run.start, run.length(),
						widthArray, indexOfLeading, x, y, false, radian,
						reverseDirection);
			} else if (writeDirection == 2) {
				Point location = drawRotatedChars(g, dialogFontFor(1),
						chars, run.start, run.length(), widthArray, indexOfLeading, x,
						y, radian, reverseDirection);
				x = location.x;
				y = location.y;
			}
			// 현재 위치가 마지막 run이 아니면 다음 코드페이지 범위까지 렌더한다. => 범위를 벗어난 문자열을
			// 다시 기본폰트로 변경해야 한다.
			if (i + 1 < runlength) {
				CodePageSegment nextRun = (CodePageSegment) runs
						.get(i + 1);
				// run.end is inclusive, so the base-font gap begins one past it; for runs [2..3]
				// and [5..5] the gap is the single character 4.
				int baseRunEnd = run.end + 1;
				if (writeDirection == 1) {
					y = drawCharRun(g, baseFontFor(1), chars, baseRunEnd,
							nextRun.start - baseRunEnd, widthArray,
							indexOfLeading, x, y, true, radian, reverseDirection);
				} else if (writeDirection == 0) {
					x = drawCharRun(g, baseFontFor(1), chars, baseRunEnd,
							nextRun.start - baseRunEnd, widthArray,
							indexOfLeading, x, y, false, radian, reverseDirection);
				} else if (writeDirection == 2) {
					Point location = drawRotatedChars(g, baseFontFor(1),
							chars, baseRunEnd, nextRun.start - baseRunEnd,
							widthArray, indexOfLeading, x, y, radian,
							reverseDirection);
					x = location.x;
					y = location.y;
				}
			} else {
				// 마지막 run => 더이상 다른 codepage 범위가 없다.
				// 마지막 codepage 다음으로부터 그 다음 문자열까지 기본폰트로 처리한다.
				int baseRunEnd = run.end + 1;
				if (writeDirection == 1) {
					y = drawCharRun(g, baseFontFor(1), chars, run.end + 1,
							chars.length - baseRunEnd, widthArray,
							indexOfLeading, x, y, true, radian, reverseDirection);
				} else if (writeDirection == 0)
					x = drawCharRun(g, baseFontFor(1), chars, run.end + 1,
							chars.length - baseRunEnd, widthArray,
							indexOfLeading, x, y, false, radian, reverseDirection);
				if (writeDirection == 2) {
					Point location = drawRotatedChars(g, baseFontFor(1),
							chars, run.end + 1, chars.length - baseRunEnd,
							widthArray, indexOfLeading, x, y, radian,
							reverseDirection);
					x = location.x;
					y = location.y;
				}
			}
		}
	}

	/* rotated text 를 위해 글자하나당 draw char */
	private Point drawRotatedChars(Graphics2D g2d, Font font, char[] chars,
			int index, int drawingCharLength, int[] widthArray,
			int indexOfLeading, int x, int y, double radian,
			boolean reverseDirection) {
		// The pen is kept in doubles and only truncated when passed to drawChars, so rounding does
		// not pile up over the run.
		double dOffsetX = x;
		double dOffsetY = y;
		// Rotation is composed with the font's own transform, so any existing scaling of the font
		// is kept under the rotation.
		AffineTransform rotTF = AffineTransform.getRotateInstance(radian);
		rotTF.concatenate(font.getTransform());
		double drawingRadStrength = Math.sin(radian);
		double drawingRadCosStrength = Math.cos(radian);
		for (int i = index; i < index + drawingCharLength; ++i) {
			applyCharFont(g2d, font, rotTF, chars, i);
			g2d.drawChars(chars, i, 1, (int) (dOffsetX),
					(int) (dOffsetY));
			// Each advance is split along the rotated baseline; with radian π/2, cos is 0 and sin
			// is 1, so a width of 10 moves the pen 10 down and 0 across.
			dOffsetX += widthArray[i] * drawingRadCosStrength;
			dOffsetY += widthArray[i] * drawingRadStrength;
		}
		// Leaves the unrotated font on the Graphics for later callers.
		g2d.setFont(font);
		Point location = new Point();
		location.x = (int) dOffsetX;
		location.y = (int) dOffsetY;
		return location;
	}

	/**
	 * 문자열의 일부 범위를 렌더한다.
	 */
	private int drawCharRun(Graphics2D g2d, Font font, char[] chars,
			int beginIndex, int CharLength, int[] widthArray,
			int indexOfLeading, int x, int y, boolean drawingVertical,
			double radian, boolean reverseDirection) {
		// Vertical runs rotate every glyph by radian and step the pen along y, downward by each
		// width or upward when reverseDirection is set.
		if (drawingVertical) {
			int offsetY = y;
			AffineTransform rotFont = AffineTransform.getRotateInstance(radian);
			rotFont.concatenate(font.getTransform());
			if (!reverseDirection) {
				for (int i = beginIndex; i < beginIndex + CharLength; ++i) {
					applyCharFont(g2d, font, rotFont, chars, i);
					g2d.drawChars(chars, i, 1, x, offsetY);
					offsetY += widthArray[i];
				}
			} else {
				for (int i = beginIndex; i < beginIndex + CharLength; ++i) {
					applyCharFont(g2d, font, rotFont, chars, i);
					g2d.drawChars(chars, i, 1, x, offsetY);
					offsetY -= widthArray[i];
				}
			}
			g2d.setFont(font);
			return offsetY;
		}
		else {
			int offsetX = x;
			AffineTransform transform = null;
			for (int i = beginIndex; i < beginIndex + CharLength; ++i) {
				// The font is set before charRotation because charRotation measures with the style
				// and size of the Graphics' current font.
				if (verticalText && !OZ.isUprightInVertical(chars[i])) {
					g2d.setFont(font);
					if (transform == null)
						transform = font.getTransform();
					// Font.getTransform returns a copy, and a fresh copy is made per character so
					// one character's rotation never carries into the next.
					AffineTransform placement = new AffineTransform(transform);
					placement.concatenate(charRotation(g2d, chars, i));
					g2d.setFont(font.deriveFont(placement));
				} else {
					g2d.setFont(font);
				}
				g2d.drawChars(chars, i, 1, offsetX, y);
				offsetX += widthArray[i];
			}
		    g2d.setFont(font);
			return offsetX;
		} // else
	} // drawCharRun
	
	/**
	 * Uses the fallback font, or its dialog counterpart when the fallback font cannot display the
	 * character.
	 */
	public void drawChar(Graphics g, char[] chars, int charIndex, int x, int y) {
		if (!baseFontFor(1).canDisplay(chars[charIndex])) {
			g.setFont(dialogFontFor(1));
		} else {
			g.setFont(baseFontFor(1));
		}
		Font font = g.getFont();
		if (verticalText && !OZ.isUprightInVertical(chars[charIndex])) {
			g.setFont(font);
			AffineTransform rotFont = font.getTransform();
			rotFont.concatenate(charRotation(g, chars, charIndex));
			g.setFont(font.deriveFont(rotFont));
		} else
			g.setFont(font);
		g.drawChars(chars, charIndex, 1, x, y);
	}

	/**
	 * When no sideways turn applies, the font is derived with rotFont as given; otherwise the turn
	 * is appended to a copy so the caller's transform stays unchanged for later characters.
	 */
	private void applyCharFont(Graphics g, Font font, AffineTransform rotFont,
			char[] chars, int index) {
		if (verticalText && !OZ.isUprightInVertical(chars[index])) {
			g.setFont(font);
			AffineTransform placement = new AffineTransform(rotFont);
			placement.concatenate(charRotation(g, chars, index));
			rotFont = placement;
		}
		g.setFont(font.deriveFont(rotFont));
	}

	/**
	 * Centre comes from the string bounds of one character measured with measureFont at the active
	 * style and size, and the -90 degree turn is made about that point so the glyph turns in
	 * place.
	 */
	private AffineTransform charRotation(Graphics g, char[] buffer, int charIndex) {
		AffineTransform rotation = new AffineTransform();
		double centerX, centerY;
		Font fntActive = g.getFont();
		FontMetrics fnmActive = g.getFontMetrics(measureFont.deriveFont(fntActive
				.getStyle(), fntActive.getSize2D()));
		Rectangle2D bounds = fnmActive.getStringBounds(buffer, charIndex,
				charIndex + 1, g);
		centerX = bounds.getCenterX();
		centerY = bounds.getCenterY();
		rotation.rotate(Math.toRadians(-90), centerX, centerY);
		return rotation;
	}

	/**
	 * charIndex does not affect the result: the ascent of measureFont at the active size is scaled
	 * by the active font's x scale and passed through OZ.round, and it serves as the advance of a
	 * sideways character.
	 */
	private int ascentOf(Graphics g, char[] buffer, int charIndex) {
		Font fntActive = g.getFont();
		FontMetrics fnmActive = g.getFontMetrics(measureFont.deriveFont(fntActive
				.getStyle(), fntActive.getSize2D()));
		return (int) OZ.round(fnmActive.getAscent()
				* g.getFont().getTransform().getScaleX());
	}

	private int ascentOfChar(Graphics g, char cc) {
		return ascentOf(g, new char[] { cc }, 0);
	}

	/**
	 * Without vertical text the whole span is measured in one charsWidth call; otherwise
	 * characters are summed one by one so sideways ones count their ascent.
	 */
	private int measureChars(Graphics g, char[] buffer, int index, int length) {
		int result = 0;
		if (!verticalText)
			return g.getFontMetrics().charsWidth(buffer, index, length);
		for (int i = index; i < index + length; ++i) {
			if (!OZ.isUprightInVertical(buffer[i]))
				result += ascentOf(g, buffer, i);
			else
				result += g.getFontMetrics().charWidth(buffer[i]);
		}
		return result;
	}

	private int measureChar(Graphics g, char cc) {
		if (!verticalText || OZ.isUprightInVertical(cc))
			return g.getFontMetrics().charWidth(cc);
		return ascentOfChar(g, cc);
	}

	/**
	 * str 의 range 에 해당하는 부분의 폰트 너비 총합 이때 range 의 범위가 codepage range 를
	 * 넘을 수 있으므로 이것도 고려해서 계산해야 한다.
	 */
	public int stringWidthRange(int fontType, Graphics g, String str, int range,
			int numChars) {
		if (!codePageRanges.containsKey(str)) {
			computeRanges(str);
		}
		ObjectList runs = (ObjectList) codePageRanges.get(str);
		if (runs != null) {
			char[] cc = str.toCharArray();
			int runlength = runs.count();
			int position = range;
			int end = numChars + range - 1;
			int sum = 0;

			for (int i = 0; i < runlength; ++i) {
				CodePageSegment run = (CodePageSegment) runs.get(i);
				if (run.start > end)
					break;
				// Runs wholly before the current position add nothing and are skipped.
				if (run.end < position)
					continue;

				// 현재 position위치만큼 기본폰트 폭 구함.
				if (position < run.start) {
					g.setFont(baseFontFor(fontType));
					sum += measureChars(g, cc, position, run.start - position);
					position = run.start;
				}
				// dialog font로 변경
				if (end > run.end) {
					// 전체 길이가 run의 범위를 넘어서면 현재 위치부터 그 run 끝까지 계산한다.
					g.setFont(dialogFontFor(fontType));
					sum += measureChars(g, cc, position, run.end - position + 1);
					position = run.end + 1;
				}
				// When end falls inside this run the measurement closes there; position is moved
				// past the run so the base-font step after the loop adds nothing.
				if (run.contains(end)) {
					// end 가 run 내부에 있으면 시작부터 end길이만큼 dialog font로 계산한다
					g.setFont(dialogFontFor(fontType));
					sum += measureChars(g, cc, position, end - position + 1);
					position = run.end + 1;
					break;
				}
			}

			// Adds any base-font characters left between the last run handled and end.
			if (end - position + 1 > 0) {
				g.setFont(baseFontFor(fontType));
				sum += measureChars(g, cc, position, end - position + 1);
			}
			return sum;
		} else { // 전부 기본폰트로 처리 가능.
			char[] cc = str.toCharArray();
			g.setFont(baseFontFor(fontType));
			return measureChars(g, cc, range, numChars);
		}
	}

	/**
	 * Measures the whole string, alternating base and dialog fonts segment by segment; the
	 * base-font part before a run is measured only when run.lastIndexBefore() is non-negative.
	 */
	public int stringWidth(int fontType, Graphics g, String str) {
		if (!codePageRanges.containsKey(str))
			computeRanges(str);

		ObjectList runs = (ObjectList) codePageRanges.get(str);

		if (runs != null) {
			char[] cc = str.toCharArray();
			int runlength = runs.size();
			int sum = 0;
			int position = 0;
			int len = 0;
			for (int i = 0; i < runlength; ++i) {
				CodePageSegment run = (CodePageSegment) runs.get(i);
				len = run.lastIndexBefore();
				if (len >= 0) {
					g.setFont(baseFontFor(fontType));
					sum += measureChars(g, cc, position, len - position + 1);
				}

				g.setFont(dialogFontFor(fontType));
				sum += measureChars(g, cc, run.start, run.length());
				position = run.indexAfter();
			}
			// Base-font characters after the last run are measured here.
			if (str.length() > position) {
				g.setFont(baseFontFor(fontType));
				sum += measureChars(g, cc, position, str.length() - position);
			}
			return sum;
		} else {
			char[] cc = str.toCharArray();
			g.setFont(baseFontFor(fontType));
			return measureChars(g, cc, 0, cc.length);
		}
	}

	// widths 전체 크기 배열, offset 계산해야할 시작 인덱스
	private boolean computePositions(Graphics2D g2d, String substring,
			int offset, int[] widths) {
		// Fills widths with cumulative right edges, not per-character advances. Example: "abc"
		// with advances 7, 6, 8 gives glyph x positions 0, 7, 13 and an end position of 21, so
		// widths becomes [7, 13, 21].
		boolean result = true;
		// An empty substring leaves widths untouched and still reports success.
		if (substring.length() == 0)
			return result;
		GlyphVector gv = g2d.getFont().createGlyphVector(
				g2d.getFontRenderContext(), substring);
		if (gv == null)
			return false;

		if (offset == 0) {
			float[] positions = new float[substring.length() * 2];
			gv.getGlyphPositions(0, substring.length(), positions);
			// Reading one position at index length writes the pen position after the last glyph
			// into positions[0..1], replacing glyph 0's x; that end position becomes the last
			// entry.
			gv.getGlyphPositions(substring.length(), 1, positions);
			int iEnd = positions.length / 2;
			for (int i = 1; i < iEnd; ++i)
				widths[i - 1] = (int) positions[i * 2];
			widths[iEnd - 1] = (int) (positions[0]);
		} else {
			float[] positions = new float[substring.length() * 2];
			gv.getGlyphPositions(0, substring.length(), positions);
			gv.getGlyphPositions(substring.length(), 1, positions);
			// Later segments are shifted by the edge already stored for the previous character, so
			// segments must be computed left to right; after [7, 13, 21], a segment "de" with
			// advances 5 and 5 at offset 3 yields 26 and 31.
			int iPreviousBounds = widths[offset - 1];
			int iEnd = positions.length / 2;
			for (int i = 1; i < iEnd; ++i)
				widths[i - 1 + offset] = (int) positions[i * 2] + iPreviousBounds;
			widths[iEnd - 1 + offset] = (int)(positions[0]) + iPreviousBounds;
		}
		return result;
	}

	// code range 별로 또 각각 계산해야 한다.
	public boolean computeCharPositions(int fontType, Graphics2D g2d, String str,
			int[] widths) {
		// Applies computePositions per segment with the matching font and stops at the first
		// segment whose glyph vector could not be created.
		boolean result = true;

		if (!codePageRanges.containsKey(str)) {
			computeRanges(str);
		}

		ObjectList runs = (ObjectList) codePageRanges.get(str);

		if (runs != null) {
			char[] cc = str.toCharArray();
			int runlength = runs.size();
			int position = 0;
			int len = 0;
			for (int i = 0; i < runlength; ++i) {
				CodePageSegment run = (CodePageSegment) runs.get(i);
				len = run.lastIndexBefore();
				if (len >= 0) {
					g2d.setFont(baseFontFor(fontType));
					result = computePositions(g2d, new String(cc, position, len
							- position + 1), position, widths);
					if (result == false)
						return false;
				}
				g2d.setFont(dialogFontFor(fontType));
				result = computePositions(g2d,
						new String(cc, run.start, run.length()), run.start, widths);
				if (result == false)
					return false;
				position = run.indexAfter();
			}
			if (str.length() > position) {
				g2d.setFont(baseFontFor(fontType));
				result = computePositions(g2d, new String(cc, position, str
						.length()
						- position), position, widths);
			}
		} else {
			// 코드 페이지 범위 사용하지 않는 것은 그대로 저장
			g2d.setFont(baseFontFor(fontType));
			result = computePositions(g2d, str, 0, widths);
		}
		return result;
	}

	/**
	 * Picks the dialog counterpart when the selected base font cannot display the letter, then
	 * measures it as measureChar does in vertical mode.
	 */
	public int charWidth2(int fontType, Graphics g, char letter) {
		int lsum = 0;
		if (!baseFontFor(fontType).canDisplay(letter)) {
			g.setFont(dialogFontFor(fontType));
		} else {
			g.setFont(baseFontFor(fontType));
		}
		return measureChar(g, letter);
	}

	// codepage별 range를 생성.
	public void computeRanges(String str) {
		if (codePageRanges.containsKey(str))
			return;
		ObjectList runs = null;
		char[] chars = str.toCharArray();
		int offset = 0;
		int seglen = 0;
		int end = 0;
		CodePageSegment run = null;
		// canDisplayUpTo returns the first undisplayable index at or after offset, or -1 when the
		// rest can be displayed.
		while ((end = primaryFont.canDisplayUpTo(chars, offset, chars.length)) != -1) {
			if (run == null) {
				if (runs == null)
					runs = new ObjectList(CodePageSegment.class);

				offset = end;
				run = new CodePageSegment(this);
				run.setStart(offset);
				offset++;
				seglen = end;
				continue;
			}
			// Equal offset and end means the undisplayable character directly follows the previous
			// one, so the current run grows.
			if (offset == 0 || offset == end) {
				seglen = end;
				offset++;
			} else { // 범위가 끊겼다. 범위를 저장하고 새로 준비
				run.setEnd(seglen);
				runs.add(run);
				offset = end;
				seglen = end;
				// 새로운 시작을 준비
				run = null;
			}
		}
		// After the loop end is -1, so offset is 0 only when no run was ever opened; any other
		// value means an open run still needs closing.
		if (offset == 0 || offset == end)
			;
		else { // 범위가 끊겼다. 범위를 저장
			run.setEnd(seglen);
			runs.add(run);
		}

		// Strings with no undisplayable character store null, which later marks them as wholly
		// displayable by the base font.
		codePageRanges.put(str, runs);

		// Create Fonts
		if (runs != null && runs.size() > 0) {			
			// The dialog font copies the primary font's style, size and transform so its glyphs
			// match the surrounding text; it is rebuilt each time a string with runs is cached.
			dialogFont = new Font (Font.DIALOG, primaryFont.getStyle(), primaryFont.getSize());
			dialogFont = dialogFont.deriveFont(primaryFont.getTransform());
			if (fallbackFont != null) {				
				scaledDialogFont = dialogFont.deriveFont((float)fallbackFont.getSize());
			}
		}

	}

	@Override
	public String toString() {
		// Lists each cached string followed by its segments; strings stored with null print only
		// the string.
		StringBuffer buffer = new StringBuffer();
		buffer.append("---- Code Page Range ----").append("\n");
		for (String key : (Set<String>) codePageRanges.keySet()) {
			buffer.append(key).append("\n");
			ObjectList sgstring = (ObjectList) codePageRanges.get(key);
			for (int i = 0; sgstring != null && i < sgstring.size(); i++)
				buffer.append(sgstring.get(i)).append("\n");
		}
		return buffer.toString();
	}
}

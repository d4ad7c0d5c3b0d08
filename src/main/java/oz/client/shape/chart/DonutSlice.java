/*
 * Models one slice of a three-dimensional pie or donut chart and paints it with side walls, curved
 * walls and a top face, with hit testing and a bounds test. The constructor normalizes the start
 * angle, builds the two flat cut-edge walls once, and picks a vertical label offset. draw then
 * paints those walls together with curved outer and inner walls and the top face, choosing visible
 * ranges from the angles. Angles run counterclockwise in degrees with 90 at the top of the ellipse
 * and 270 at the front, and depth extends downward on screen. Style, selection, label text and
 * translation are forwarded to the linked prev, next and parent slices. When sideSelector is
 * nonzero, those links also widen the top face's arc.
 */
package oz.client.shape.chart;

import oz.OZ;
import oz.Bounds;
import oz.client.PageDimensions;
import oz.client.PathPoint;
import oz.client.font.ColorHex;
import oz.client.shape.ShapeLayout;
import oz.paint.PatternPainter;

//------------------------------------------------------------------------------------------------------------------
// DonutSlice - one slice of a three-dimensional pie or donut chart.
//------------------------------------------------------------------------------------------------------------------
public class DonutSlice extends ChartShape {
	/**
	 * Optional links to neighbouring slices; each non-null link receives forwarded style,
	 * selection, label and translate calls, and their angles widen the top arc when sideSelector
	 * is nonzero.
	 */
	public DonutSlice prevSlice;
	public DonutSlice nextSlice;
	public DonutSlice parentSlice;

	/**
	 * Start angle in degrees, kept in [0, 360) by the constructor so the angle tests in draw and
	 * hitTest can compare it directly.
	 */
	private int startAngle;
	/**
	 * Sweep in degrees, not normalized, so startAngle + sweepAngle can go past 360 and even past
	 * 540; draw has separate branches for each of those ranges.
	 */
	private int sweepAngle;
	/**
	 * Flat wall at the start edge, four points in order: inner top, inner bottom, outer bottom,
	 * outer top; the bottom pair is the top pair moved down by depth.
	 */
	private ChartPolygon startSide;
	private ChartPolygon endSide;
	/**
	 * Chooses which cut-edge walls are drawn: 0 draws both and the slice's own top, 1 only the
	 * start wall, 3 only the end wall; any nonzero value takes the top's angles from the linked
	 * slices.
	 */
	private double sideSelector;
	/**
	 * Height of the extrusion in page units; wall bottoms are their tops plus depth, and hitTest
	 * steps through this many rows.
	 */
	private double depth;
	/**
	 * Vertical label displacement from the ellipse centre, fixed once in the constructor from the
	 * slice's angles.
	 */
	double labelOffset;
	/**
	 * Ring thickness as a fraction of the radius: the hole's radius is (1 - innerRatio) times the
	 * outer one, so 1 gives a solid pie and inner walls are drawn only below 1.
	 */
	private double innerRatio;

	//------------------------------------------------------------------------------------------------------------------
	public DonutSlice(int id_, ChartStyle style_, Bounds bounds_, double depth_, int startAngle_, int sweepAngle_,
			double innerRatio_, double sideSelector_, int index_, ShapeLayout lt_) {
		super(id_, bounds_, index_, lt_, style_, 0);

		startAngle = startAngle_;
		sweepAngle = sweepAngle_;
		depth = depth_;
		sideSelector = sideSelector_;
		innerRatio = innerRatio_;

		// Folds the start into [0, 360), for example -30 becomes 330 and 725 becomes 5; the sweep
		// is kept as given.
		while (startAngle >= 360) {
			startAngle -= 360;
		}
		while (startAngle < 0) {
			startAngle += 360;
		}

		PathPoint ctr = bounds.getCenter();
		PageDimensions dims = bounds.getSize();

		// The angle convention starts here: x uses cos, and y is subtracted from the centre, so
		// positive sines move up the screen.
		final double radPerDegree = Math.PI / 180.0;
		double dStartAngle = startAngle * radPerDegree;
		double dSweepAngle = sweepAngle * radPerDegree;
		double x1 = Math.cos(dStartAngle);
		double x2 = Math.cos(dStartAngle + dSweepAngle);

		// sin of pi is not exactly zero in floating point, so angles of 0, 180 and 360 force y to
		// 0; this keeps the label offsets and the y1 >= y2 ordering in draw exact.
		double y1 = 0;
		if (startAngle != 0 && startAngle != 180 && startAngle != 360) {
			y1 = Math.sin(dStartAngle);
		}
		double y2 = 0;
		if (startAngle + sweepAngle != 0 && startAngle + sweepAngle != 180 && startAngle + sweepAngle != 360) {
			y2 = Math.sin(dStartAngle + dSweepAngle);
		}

		// Half the ellipse height times the sine gives the vertical distance of each cut edge from
		// the centre; for a height of 100 at 30 degrees this is 25.
		double yOffset1 = dims.height * y1 / 2.;
		double yOffset2 = dims.height * y2 / 2.;

		PathPoint[] pts1 = new PathPoint[4];
		// Inner corner on the hole's ellipse: the radius is scaled by (1 - innerRatio), so with
		// width 200 and innerRatio 0.5 at 0 degrees it sits 50 to the right of centre.
		pts1[0] = new PathPoint(ctr.x + (dims.width - (dims.width * innerRatio)) * x1 / 2., ctr.y - (dims.height - (dims.height * innerRatio)) * y1 / 2.);
		// The lower corner is the same point moved down by depth, forming the wall's vertical
		// edge.
		pts1[1] = new PathPoint(pts1[0].x, pts1[0].y + depth);
		pts1[3] = new PathPoint(ctr.x + dims.width * x1 / 2., ctr.y - yOffset1);
		pts1[2] = new PathPoint(pts1[3].x, pts1[3].y + depth);
		startSide = new ChartPolygon(pts1, 4);

		PathPoint[] pts2 = new PathPoint[4];
		pts2[0] = new PathPoint(ctr.x + (dims.width - (dims.width * innerRatio)) * x2 / 2., ctr.y - (dims.height - (dims.height * innerRatio)) * y2 / 2.);
		pts2[1] = new PathPoint(pts2[0].x, pts2[0].y + depth);
		pts2[3] = new PathPoint(ctr.x + dims.width * x2 / 2., ctr.y - yOffset2);
		pts2[2] = new PathPoint(pts2[3].x, pts2[3].y + depth);
		endSide = new ChartPolygon(pts2, 4);

		// A slice covering 270 puts the label at the front rim (+h/2), one covering 90 at the back
		// rim (-h/2); otherwise it takes minus the mean edge offset. For example, start 0 and
		// sweep 60 on height 100 give -(0 + 43.3) / 2 = -21.65.
		if (startAngle + sweepAngle > 180) {
			if (startAngle <= 270 && startAngle + sweepAngle >= 270) {
				labelOffset = dims.height / 2.;
			} else if (startAngle <= 90 && startAngle + sweepAngle >= 90) {
				labelOffset = -1. * dims.height / 2.;
			} else {
				labelOffset = (-1. * yOffset1 + -1. * yOffset2) / 2.;
			}
		} else {
			if (startAngle <= 90 && startAngle + sweepAngle >= 90) {
				labelOffset = -1. * dims.height / 2.;
			} else {
				labelOffset = -1. * (yOffset1 + yOffset2) / 2.;
			}
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void applyStyle(RowShapeBase r) {
		super.applyStyle(r);

		// The same style is forwarded to each linked slice so all parts of one logical slice look
		// alike.
		if (prevSlice != null) {
			prevSlice.applyStyle(r);
		}

		if (nextSlice != null) {
			nextSlice.applyStyle(r);
		}

		if (parentSlice != null) {
			parentSlice.applyStyle(r);
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void setSelected(boolean b) {
		super.setSelected(b);

		// Selection is mirrored onto the linked slices so they highlight together.
		if (prevSlice != null) {
			prevSlice.setSelected(b);
		}

		if (nextSlice != null) {
			nextSlice.setSelected(b);
		}

		if (parentSlice != null) {
			parentSlice.setSelected(b);
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void draw(ColorHex p) {
		if (!isVisible()) {
			return;
		}

		// A zero sweep has no area. This colour value also skips drawing entirely, matching the
		// same check in hitTest and intersects.
		if (color == -268435456 || sweepAngle == 0) {
			return;
		}

		if (settings.isOutlineOnly()) {
			// ---------------------
			// Outlines only.
			// ---------------------
			boolean doChart = false;
			int effectiveStartAngle = 0;
			int effectiveSweepAngle = 0;

			// A full ring has no cut edges, so the flat walls are outlined only when the sweep is
			// under 360.
			if (sweepAngle < 360) {
				if (sideSelector == 1 || sideSelector == 0) {
					drawPolygonOutline(p, startSide.getPoints(), startSide.getPointCount(), color);
				}

				if (sideSelector == 3 || sideSelector == 0) {
					drawPolygonOutline(p, endSide.getPoints(), endSide.getPointCount(), color);
				}
			}

			// The top's arc comes from the slice itself when sideSelector is 0. Otherwise it
			// starts at prevSlice's start and sums prev, own and next sweeps; failing that it uses
			// parentSlice, and with no link no top is drawn.
			if (sideSelector == 0) {
				doChart = true;
				effectiveStartAngle = startAngle;
				effectiveSweepAngle = sweepAngle;
			} else {
				if (prevSlice != null) {
					doChart = true;
					effectiveStartAngle = prevSlice.startAngle;
					effectiveSweepAngle = sweepAngle + prevSlice.sweepAngle;

					if (nextSlice != null) {
						effectiveSweepAngle += nextSlice.sweepAngle;
					}
				} else if (parentSlice != null) {
					doChart = true;
					// A parent starting at 0 falls back to this slice's own start, while the sweep
					// still adds both.
					effectiveStartAngle = parentSlice.startAngle != 0 ? parentSlice.startAngle : startAngle;
					effectiveSweepAngle = sweepAngle + parentSlice.sweepAngle;
				}
			}

			if (doChart) {
				// For a full ring only the front half, 180 to 360, of the curved wall is outlined,
				// since the back half lies behind the top.
				if (sweepAngle >= 360) {
					p.drawArcSide(bounds.left, bounds.top, bounds.right, bounds.bottom, 180, 180, depth, color);
				} else {
					p.drawArcSide(bounds.left, bounds.top, bounds.right, bounds.bottom, effectiveStartAngle, effectiveSweepAngle, depth, color);
				}

				// The hole's wall uses the bounds shrunk by innerRatio/2 of the width and height
				// on each side, the same ellipse as the inner wall corners.
				if (innerRatio < 1.) {
					double xInset = (bounds.getWidth() * innerRatio) / 2.0;
					double yInset = (bounds.getHeight() * innerRatio) / 2.0;

					if (sweepAngle >= 360) {
						p.drawArcSide(bounds.left + xInset, bounds.top + yInset, bounds.right - xInset, bounds.bottom - yInset, 180, 180, depth, color);
					} else {
						p.drawArcSide(bounds.left + xInset, bounds.top + yInset, bounds.right - xInset, bounds.bottom - yInset, effectiveStartAngle, effectiveSweepAngle, depth, color);
					}
				}

				// The top outline is drawn last so it sits over the wall outlines.
				p.drawDonutTop(bounds.left, bounds.top, bounds.right, bounds.bottom, effectiveStartAngle, effectiveSweepAngle, innerRatio, color);
			}
		} else {
			// ---------------------
			// Filled sides and top, with optional patterns and borders.
			// ---------------------
			int alpha = settings.getAlpha();
			// A negative alpha is counted back from 255, so -55 becomes 200.
			if (alpha < 0) {
				alpha = 255 + alpha;
			}

			// Walls are painted in the highlight of the colour while the top uses the colour
			// itself, which sets the top face apart from the sides.
			int highlight = OZ.toHighlight(color);

			final double radPerDegree = Math.PI / 180.;

			double dStartAngle = startAngle * radPerDegree;
			double dSweepAngle = sweepAngle * radPerDegree;

			double y1 = 0;
			if (startAngle != 0 && startAngle != 180 && startAngle != 360) {
				y1 = Math.sin(dStartAngle);
			}
			double y2 = 0;
			if (startAngle + sweepAngle != 0 && startAngle + sweepAngle != 180 && startAngle + sweepAngle != 360) {
				y2 = Math.sin(dStartAngle + dSweepAngle);
			}

			// cos of pi/2 is not exactly zero, so 90 and 270 force x to 0; this keeps the x1 >= 0
			// and x2 <= 0 visibility tests exact at the vertical edges.
			double x1 = 0;
			if (startAngle != 90 && startAngle != 270) {
				x1 = Math.cos(dStartAngle);
			}
			double x2 = 0;
			if (startAngle + sweepAngle != 90 && startAngle + sweepAngle != 270) {
				x2 = Math.cos(dStartAngle + dSweepAngle);
			}

			// With transparency, the normally hidden faces are painted first so they show through:
			// the bottom face, the back-facing cut walls, the back half of the outer wall and the
			// front half of the inner wall.
			if (alpha < 255 && !p.isMonochrome()) {
				boolean doside = false;
				int effectiveStartAngle = 0;
				int effectiveSweepAngle = 0;

				if (sideSelector == 0) {
					doside = true;
					effectiveStartAngle = startAngle;
					effectiveSweepAngle = sweepAngle;
				} else {
					if (prevSlice != null) {
						doside = true;
						effectiveStartAngle = prevSlice.startAngle;
						effectiveSweepAngle = sweepAngle + prevSlice.sweepAngle;

						if (nextSlice != null) {
							effectiveSweepAngle += nextSlice.sweepAngle;
						}
					} else if (parentSlice != null) {
						doside = true;
						effectiveStartAngle = parentSlice.startAngle != 0 ? parentSlice.startAngle : startAngle;
						effectiveSweepAngle = sweepAngle + parentSlice.sweepAngle;
					}
				}

				if (doside) {
					// The bounds are moved down by depth to paint the bottom face; the offset
					// below must restore them because every later call uses these bounds.
					bounds.offset(0, depth);
					p.fillDonutTop(bounds.left, bounds.top, bounds.right, bounds.bottom, effectiveStartAngle, effectiveSweepAngle, innerRatio, color, alpha);

					if (settings.isBorderDrawn() || p.isMonochrome()) {
						int outlineColor;
						if (p.isMonochrome()) {
							outlineColor = OZ.rgb(0, 0, 0);
						} else {
							outlineColor = OZ.shade(highlight, settings.getBorderShade());
						}
						p.drawDonutTop(bounds.left, bounds.top, bounds.right, bounds.bottom, effectiveStartAngle, effectiveSweepAngle, innerRatio, outlineColor);
					}

					bounds.offset(0, -depth);
				}

				// These conditions are the complements of the later visible-wall tests: the start
				// wall faces away when x1 < 0 and the end wall when x2 > 0.
				if (x1 < 0 && (sideSelector == 1 || sideSelector == 0)) {
					p.fillPolygon(startSide.getPoints(), startSide.getPointCount(), highlight, alpha);

					if (settings.isBorderDrawn() || p.isMonochrome()) {
						int outlineColor;
						if (p.isMonochrome()) {
							outlineColor = OZ.rgb(0, 0, 0);
						} else {
							outlineColor = OZ.shade(highlight, settings.getBorderShade());
						}
						drawPolygonOutline(p, startSide.getPoints(), startSide.getPointCount(), outlineColor);
					}
				}

				if (x2 > 0 && (sideSelector == 3 || sideSelector == 0)) {
					p.fillPolygon(endSide.getPoints(), endSide.getPointCount(), highlight, alpha);

					if (settings.isBorderDrawn() || p.isMonochrome()) {
						int outlineColor;
						if (p.isMonochrome()) {
							outlineColor = OZ.rgb(0, 0, 0);
						} else {
							outlineColor = OZ.shade(highlight, settings.getBorderShade());
						}
						drawPolygonOutline(p, endSide.getPoints(), endSide.getPointCount(), outlineColor);
					}
				}

				// Hidden outer wall: only the back range 0 to 180 is filled, split at 360 when the
				// slice wraps. For example, start 100 and sweep 300 fill 100 to 180 and 0 to 40.
				if (startAngle + sweepAngle > 360) {
					if (startAngle < 180) {
						p.fillArcSide(bounds.left, bounds.top, bounds.right, bounds.bottom, startAngle, 180 - startAngle, depth, highlight, alpha);
						p.fillArcSide(bounds.left, bounds.top, bounds.right, bounds.bottom, 0, startAngle + sweepAngle - 360, depth, highlight, alpha);
					} else {
						if (startAngle + sweepAngle > 540) {
							p.fillArcSide(bounds.left, bounds.top, bounds.right, bounds.bottom, 0, 180, depth, highlight, alpha);
						} else {
							p.fillArcSide(bounds.left, bounds.top, bounds.right, bounds.bottom, 0, startAngle + sweepAngle - 360, depth, highlight, alpha);
						}
					}
				} else if (startAngle + sweepAngle > 180) {
					if (startAngle < 180) {
						p.fillArcSide(bounds.left, bounds.top, bounds.right, bounds.bottom, startAngle, 180 - startAngle, depth, highlight, alpha);
					}
				} else {
					p.fillArcSide(bounds.left, bounds.top, bounds.right, bounds.bottom, startAngle, sweepAngle, depth, highlight, alpha);
				}

				// Hidden inner wall: the hole's front range 180 to 360 lies behind the slice, so
				// only the part of the slice within it is filled.
				if (innerRatio < 1.) {
					double xInset = (bounds.getWidth() * innerRatio) / 2.0;
					double yInset = (bounds.getHeight() * innerRatio) / 2.0;

					if (startAngle < 180) {
						if (startAngle + sweepAngle > 360) {
							p.fillArcSide(bounds.left + xInset, bounds.top + yInset, bounds.right - xInset, bounds.bottom - yInset, 180, 180, depth, highlight, alpha);
						} else if (startAngle + sweepAngle > 180) {
							p.fillArcSide(bounds.left + xInset, bounds.top + yInset, bounds.right - xInset, bounds.bottom - yInset, 180, startAngle + sweepAngle - 180, depth, highlight, alpha);
						}
					} else {
						if (startAngle + sweepAngle > 540) {
							p.fillArcSide(bounds.left + xInset, bounds.top + yInset, bounds.right - xInset, bounds.bottom - yInset, startAngle, 360 - startAngle, depth, highlight, alpha);
							p.fillArcSide(bounds.left + xInset, bounds.top + yInset, bounds.right - xInset, bounds.bottom - yInset, 180, startAngle + sweepAngle - 360 - 180, depth, highlight, alpha);
						} else if (startAngle + sweepAngle > 360) {
							p.fillArcSide(bounds.left + xInset, bounds.top + yInset, bounds.right - xInset, bounds.bottom - yInset, startAngle, 360 - startAngle, depth, highlight, alpha);
						} else {
							p.fillArcSide(bounds.left + xInset, bounds.top + yInset, bounds.right - xInset, bounds.bottom - yInset, startAngle, sweepAngle, depth, highlight, alpha);
						}
					}
				}
			}

			boolean adddepth = settings.isAddDepth();

			// Painter's order: the cut edge with the larger sine sits higher on screen and farther
			// back, so it is painted first. For example, start 200 and sweep 100 give y1 = -0.34
			// and y2 = -0.87, so the start wall goes first.
			if (y1 >= y2) {
				// The start wall faces the viewer when its edge lies on the right half (cos >= 0);
				// the end wall does when its edge is on the left half (x2 <= 0).
				if (x1 >= 0 && (sideSelector == 1 || sideSelector == 0)) {
					// Monochrome output fills opaque white and relies on the pattern and black
					// outline for contrast; other output uses the highlight at the current alpha.
					p.fillPolygon(startSide.getPoints(), startSide.getPointCount(), p.isMonochrome() ? OZ.rgb(255, 255, 255) : highlight, p.isMonochrome() ? 255 : alpha);

					if (adddepth || p.isMonochrome()) {
						PatternPainter.fillPolygon(p, settings.getPattern(index), startSide, false, highlight, 255, settings.getPatternColor());
					}

					if (settings.isBorderDrawn() || p.isMonochrome()) {
						int outlineColor;
						if (p.isMonochrome()) {
							outlineColor = OZ.rgb(0, 0, 0);
						} else {
							outlineColor = OZ.shade(highlight, settings.getBorderShade());
						}
						drawPolygonOutline(p, startSide.getPoints(), startSide.getPointCount(), outlineColor);
					}
				}

				if (x2 <= 0 && (sideSelector == 3 || sideSelector == 0)) {
					p.fillPolygon(endSide.getPoints(), endSide.getPointCount(), p.isMonochrome() ? OZ.rgb(255, 255, 255) : highlight, p.isMonochrome() ? 255 : alpha);

					if (adddepth || p.isMonochrome()) {
						PatternPainter.fillPolygon(p, settings.getPattern(index), endSide, false, highlight, 255, settings.getPatternColor());
					}

					if (settings.isBorderDrawn() || p.isMonochrome()) {
						int outlineColor;
						if (p.isMonochrome()) {
							outlineColor = OZ.rgb(0, 0, 0);
						} else {
							outlineColor = OZ.shade(highlight, settings.getBorderShade());
						}
						drawPolygonOutline(p, endSide.getPoints(), endSide.getPointCount(), outlineColor);
					}
				}
			} else {
				if (x2 <= 0 && (sideSelector == 3 || sideSelector == 0)) {
					p.fillPolygon(endSide.getPoints(), endSide.getPointCount(), p.isMonochrome() ? OZ.rgb(255, 255, 255) : highlight, p.isMonochrome() ? 255 : alpha);

					if (adddepth || p.isMonochrome()) {
						PatternPainter.fillPolygon(p, settings.getPattern(index), endSide, false, highlight, 255, settings.getPatternColor());
					}

					if (settings.isBorderDrawn() || p.isMonochrome()) {
						int outlineColor;
						if (p.isMonochrome()) {
							outlineColor = OZ.rgb(0, 0, 0);
						} else {
							outlineColor = OZ.shade(highlight, settings.getBorderShade());
						}
						drawPolygonOutline(p, endSide.getPoints(), endSide.getPointCount(), outlineColor);
					}
				}

				if (x1 >= 0 && (sideSelector == 1 || sideSelector == 0)) {
					p.fillPolygon(startSide.getPoints(), startSide.getPointCount(), p.isMonochrome() ? OZ.rgb(255, 255, 255) : highlight, p.isMonochrome() ? 255 : alpha);

					if (adddepth || p.isMonochrome()) {
						PatternPainter.fillPolygon(p, settings.getPattern(index), startSide, false, highlight, 255, settings.getPatternColor());
					}

					if (settings.isBorderDrawn() || p.isMonochrome()) {
						int outlineColor;
						if (p.isMonochrome()) {
							outlineColor = OZ.rgb(0, 0, 0);
						} else {
							outlineColor = OZ.shade(highlight, settings.getBorderShade());
						}
						drawPolygonOutline(p, startSide.getPoints(), startSide.getPointCount(), outlineColor);
					}
				}
			}

			// Visible outer wall: only the front range 180 to 360 is filled. A slice starting
			// below 180 and passing 360 covers all of it; one starting at or above 180 may need a
			// second piece from 180 once it passes 540.
			if (startAngle + sweepAngle > 360) {
				if (startAngle < 180) {
					p.fillArcSide(bounds.left, bounds.top, bounds.right, bounds.bottom, 180, 180, depth, p.isMonochrome() ? OZ.rgb(255, 255, 255) : highlight, p.isMonochrome() ? 255 : alpha);

					if (adddepth || p.isMonochrome()) {
						p.fillArcSidePattern(settings.getPattern(index), bounds.left, bounds.top, bounds.right, bounds.bottom, 180, 180, depth, settings.getPatternColor());
					}
				} else {
					p.fillArcSide(bounds.left, bounds.top, bounds.right, bounds.bottom, startAngle, 360 - startAngle, depth, p.isMonochrome() ? OZ.rgb(255, 255, 255) : highlight, p.isMonochrome() ? 255 : alpha);

					if (adddepth || p.isMonochrome()) {
						p.fillArcSidePattern(settings.getPattern(index), bounds.left, bounds.top, bounds.right, bounds.bottom, startAngle, 360 - startAngle, depth, settings.getPatternColor());
					}

					if (startAngle + sweepAngle > 540) {
						p.fillArcSide(bounds.left, bounds.top, bounds.right, bounds.bottom, 180, startAngle + sweepAngle - 360 - 180, depth, p.isMonochrome() ? OZ.rgb(255, 255, 255) : highlight, p.isMonochrome() ? 255 : alpha);

						if (adddepth || p.isMonochrome()) {
							p.fillArcSidePattern(settings.getPattern(index), bounds.left, bounds.top, bounds.right, bounds.bottom, 180, startAngle + sweepAngle - 360 - 180, depth, settings.getPatternColor());
						}
					}
				}

				if (settings.isBorderDrawn() || p.isMonochrome()) {
					int outlineColor;
					if (p.isMonochrome()) {
						outlineColor = OZ.rgb(0, 0, 0);
					} else {
						outlineColor = OZ.shade(highlight, settings.getBorderShade());
					}

					// The outline follows the same front-half ranges as the fill above it.
					if (sweepAngle >= 360) {
						p.drawArcSide(bounds.left, bounds.top, bounds.right, bounds.bottom, 180, 180, depth, outlineColor);
					} else if (startAngle < 180) {
						p.drawArcSide(bounds.left, bounds.top, bounds.right, bounds.bottom, 180, 180, depth, outlineColor);
					} else {
						p.drawArcSide(bounds.left, bounds.top, bounds.right, bounds.bottom, startAngle, 360 - startAngle, depth, outlineColor);

						if (startAngle + sweepAngle > 540) {
							p.drawArcSide(bounds.left, bounds.top, bounds.right, bounds.bottom, 180, startAngle + sweepAngle - 360 - 180, depth, outlineColor);
						}
					}
				}
			} else if (startAngle + sweepAngle > 180) {
				if (startAngle < 180) {
					p.fillArcSide(bounds.left, bounds.top, bounds.right, bounds.bottom, 180, startAngle + sweepAngle - 180, depth, p.isMonochrome() ? OZ.rgb(255, 255, 255) : highlight, p.isMonochrome() ? 255 : alpha);

					if (adddepth || p.isMonochrome()) {
						p.fillArcSidePattern(settings.getPattern(index), bounds.left, bounds.top, bounds.right, bounds.bottom, 180, startAngle + sweepAngle - 180, depth, settings.getPatternColor());
					}
				} else {
					p.fillArcSide(bounds.left, bounds.top, bounds.right, bounds.bottom, startAngle, sweepAngle, depth, p.isMonochrome() ? OZ.rgb(255, 255, 255) : highlight, p.isMonochrome() ? 255 : alpha);

					if (adddepth || p.isMonochrome()) {
						p.fillArcSidePattern(settings.getPattern(index), bounds.left, bounds.top, bounds.right, bounds.bottom, startAngle, sweepAngle, depth, settings.getPatternColor());
					}
				}

				if (settings.isBorderDrawn() || p.isMonochrome()) {
					int outlineColor;
					if (p.isMonochrome()) {
						outlineColor = OZ.rgb(0, 0, 0);
					} else {
						outlineColor = OZ.shade(highlight, settings.getBorderShade());
					}

					if (startAngle < 180) {
						p.drawArcSide(bounds.left, bounds.top, bounds.right, bounds.bottom, 180, startAngle + sweepAngle - 180, depth, outlineColor);
					} else {
						p.drawArcSide(bounds.left, bounds.top, bounds.right, bounds.bottom, startAngle, sweepAngle, depth, outlineColor);
					}
				}
			}

			// Visible inner wall: the far side of the hole, 0 to 180, faces the viewer, so only
			// the slice's part in that range is filled and outlined. For example, start 100 and
			// sweep 300 give 100 to 180 and 0 to 40.
			if (innerRatio < 1.) {
				double xInset = (bounds.getWidth() * innerRatio) / 2.0;
				double yInset = (bounds.getHeight() * innerRatio) / 2.0;

				if (startAngle < 180) {
					if (startAngle + sweepAngle > 180) {
						p.fillArcSide(bounds.left + xInset, bounds.top + yInset, bounds.right - xInset, bounds.bottom - yInset, startAngle, 180 - startAngle, depth, p.isMonochrome() ? OZ.rgb(255, 255, 255) : highlight, p.isMonochrome() ? 255 : alpha);

						if (adddepth || p.isMonochrome()) {
							p.fillArcSidePattern(settings.getPattern(index), bounds.left + xInset, bounds.top + yInset, bounds.right - xInset, bounds.bottom - yInset, startAngle, 180 - startAngle, depth, settings.getPatternColor());
						}

						if (startAngle + sweepAngle > 360) {
							p.fillArcSide(bounds.left + xInset, bounds.top + yInset, bounds.right - xInset, bounds.bottom - yInset, 0, startAngle + sweepAngle - 360, depth, p.isMonochrome() ? OZ.rgb(255, 255, 255) : highlight, p.isMonochrome() ? 255 : alpha);

							if (adddepth || p.isMonochrome()) {
								p.fillArcSidePattern(settings.getPattern(index), bounds.left + xInset, bounds.top + yInset, bounds.right - xInset, bounds.bottom - yInset, 0, startAngle + sweepAngle - 360, depth, settings.getPatternColor());
							}
						}
					} else {
						p.fillArcSide(bounds.left + xInset, bounds.top + yInset, bounds.right - xInset, bounds.bottom - yInset, startAngle, sweepAngle, depth, p.isMonochrome() ? OZ.rgb(255, 255, 255) : highlight, p.isMonochrome() ? 255 : alpha);

						if (adddepth || p.isMonochrome()) {
							p.fillArcSidePattern(settings.getPattern(index), bounds.left + xInset, bounds.top + yInset, bounds.right - xInset, bounds.bottom - yInset, startAngle, sweepAngle, depth, settings.getPatternColor());
						}
					}

					if (settings.isBorderDrawn() || p.isMonochrome()) {
						int outlineColor;
						if (p.isMonochrome()) {
							outlineColor = OZ.rgb(0, 0, 0);
						} else {
							outlineColor = OZ.shade(highlight, settings.getBorderShade());
						}

						if (startAngle + sweepAngle > 180) {
							p.drawArcSide(bounds.left + xInset, bounds.top + yInset, bounds.right - xInset, bounds.bottom - yInset, startAngle, 180 - startAngle, depth, outlineColor);

							if (startAngle + sweepAngle > 360) {
								p.drawArcSide(bounds.left + xInset, bounds.top + yInset, bounds.right - xInset, bounds.bottom - yInset, 0, startAngle + sweepAngle - 360, depth, outlineColor);
							}
						} else {
							p.drawArcSide(bounds.left + xInset, bounds.top + yInset, bounds.right - xInset, bounds.bottom - yInset, startAngle, sweepAngle, depth, outlineColor);
						}
					}
				} else {
					// A slice starting at or above 180 reaches the back range only after wrapping:
					// all of 0 to 180 once past 540, else 0 to end - 360, and nothing when it ends
					// at or before 360.
					if (startAngle + sweepAngle > 540) {
						p.fillArcSide(bounds.left + xInset, bounds.top + yInset, bounds.right - xInset, bounds.bottom - yInset, 0, 180, depth, p.isMonochrome() ? OZ.rgb(255, 255, 255) : highlight, p.isMonochrome() ? 255 : alpha);

						if (adddepth || p.isMonochrome()) {
							p.fillArcSidePattern(settings.getPattern(index), bounds.left + xInset, bounds.top + yInset, bounds.right - xInset, bounds.bottom - yInset, 0, 180, depth, settings.getPatternColor());
						}

						if (settings.isBorderDrawn() || p.isMonochrome()) {
							int outlineColor;
							if (p.isMonochrome()) {
								outlineColor = OZ.rgb(0, 0, 0);
							} else {
								outlineColor = OZ.shade(highlight, settings.getBorderShade());
							}
							p.drawArcSide(bounds.left + xInset, bounds.top + yInset, bounds.right - xInset, bounds.bottom - yInset, 0, 180, depth, outlineColor);
						}
					} else if (startAngle + sweepAngle > 360) {
						p.fillArcSide(bounds.left + xInset, bounds.top + yInset, bounds.right - xInset, bounds.bottom - yInset, 0, startAngle + sweepAngle - 360, depth, p.isMonochrome() ? OZ.rgb(255, 255, 255) : highlight, p.isMonochrome() ? 255 : alpha);

						if (adddepth || p.isMonochrome()) {
							p.fillArcSidePattern(settings.getPattern(index), bounds.left + xInset, bounds.top + yInset, bounds.right - xInset, bounds.bottom - yInset, 0, startAngle + sweepAngle - 360, depth, settings.getPatternColor());
						}

						if (settings.isBorderDrawn() || p.isMonochrome()) {
							int outlineColor;
							if (p.isMonochrome()) {
								outlineColor = OZ.rgb(0, 0, 0);
							} else {
								outlineColor = OZ.shade(highlight, settings.getBorderShade());
							}
							p.drawArcSide(bounds.left + xInset, bounds.top + yInset, bounds.right - xInset, bounds.bottom - yInset, 0, startAngle + sweepAngle - 360, depth, outlineColor);
						}
					}
				}
			}

			// The top face is painted last so it covers the walls; its arc follows the same link
			// rules as the outline and translucent branches.
			boolean doleft = false;
			int effectiveStartAngle = 0;
			int effectiveSweepAngle = 0;

			if (sideSelector == 0) {
				doleft = true;
				effectiveStartAngle = startAngle;
				effectiveSweepAngle = sweepAngle;
			} else {
				if (prevSlice != null) {
					doleft = true;
					effectiveStartAngle = prevSlice.startAngle;
					effectiveSweepAngle = sweepAngle + prevSlice.sweepAngle;

					if (nextSlice != null) {
						effectiveSweepAngle += nextSlice.sweepAngle;
					}
				} else if (parentSlice != null) {
					doleft = true;
					effectiveStartAngle = parentSlice.startAngle != 0 ? parentSlice.startAngle : startAngle;
					effectiveSweepAngle = sweepAngle + parentSlice.sweepAngle;
				}
			}

			if (doleft) {
				// The top uses color rather than highlight, or white when monochrome.
				p.fillDonutTop(bounds.left, bounds.top, bounds.right, bounds.bottom, effectiveStartAngle, effectiveSweepAngle, innerRatio, p.isMonochrome() ? OZ.rgb(255, 255, 255) : color, p.isMonochrome() ? 255 : alpha);

				if (adddepth || p.isMonochrome()) {
					p.fillDonutTopPattern(settings.getPattern(index), bounds.left, bounds.top, bounds.right, bounds.bottom, effectiveStartAngle, effectiveSweepAngle, innerRatio, settings.getPatternColor());
				}

				if (settings.isBorderDrawn() || p.isMonochrome()) {
					int outlineColor;
					if (p.isMonochrome()) {
						outlineColor = OZ.rgb(0, 0, 0);
					} else {
						outlineColor = OZ.shade(highlight, settings.getBorderShade());
					}
					p.drawDonutTop(bounds.left, bounds.top, bounds.right, bounds.bottom, effectiveStartAngle, effectiveSweepAngle, innerRatio, outlineColor);
				}
			}
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public TitleLabel hitTest(double x, double y) {
		if (!isVisible()) {
			return null;
		}

		if (color == -268435456) {
			return null;
		}

		// The flat cut walls are tested first, before the zero-sweep exit, since they exist even
		// for a sliver.
		if (startSide.contains(x, y)) {
			return this;
		}

		if (endSide.contains(x, y)) {
			return this;
		}

		// A sweep under one degree has no top or curved wall to hit.
		if (sweepAngle < 1) {
			return null;
		}

		PathPoint ctr = bounds.getCenter();
		PageDimensions dims = bounds.getSize();

		if (PieGeometry.hitTop(ctr, dims, startAngle, sweepAngle, innerRatio, x, y, true)) {
			return this;
		}

		// Offsets from the centre are normalized against the half-axes so the ellipse becomes the
		// unit circle and res below is a radius fraction.
		double Ax = x - ctr.x;
		double Ay = y - ctr.y;
		double Bx = Ax * Ax / ((dims.width / 2.) * (dims.width / 2.));

		// Test the side wall one pixel row at a time down the slice depth.
		for (int i = 0; i < depth; i++) {
			// Moving the point up one unit per row is the same as testing it against the top
			// ellipse moved down by i + 1, which sweeps the wall from top to bottom.
			Ay -= 1.;

			double res = Math.sqrt(Bx + Ay * Ay / ((dims.height / 2.) * (dims.height / 2.)));

			// The point must fall inside the outer ellipse and outside the hole, whose normalized
			// radius is 1 - innerRatio.
			if (res < 1.0 && res >= 1.0 - innerRatio) {
				// Scaling by width and height turns the ellipse angle back into the slice's
				// convention: right gives 360, up 90, left 180 and down 270.
				double angle = Math.atan2(Ay * dims.width, -Ax * dims.height) * 180. / Math.PI + 180;

				// The normal case tests start < angle < end. When the range wraps, start 300 and
				// sweep 100 give end 40, so 40 to 300 misses and 350 hits. Equal ends, as with a
				// 360 sweep, fall to the last branch and always hit.
				if (startAngle % 360 < (startAngle + sweepAngle) % 360) {
					if (startAngle % 360 < angle && angle < (startAngle + sweepAngle) % 360) {
						return this;
					}
				} else if ((startAngle + sweepAngle) % 360 < angle && angle < startAngle % 360) {
					// Miss.
				} else {
					return this;
				}
			}
		}

		return null;
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean intersects(Bounds bounds_) {
		if (!isVisible()) {
			return false;
		}

		if (color == -268435456 || sweepAngle == 0) {
			return false;
		}

		// The top's arc bounds are extended down by depth so the side walls count toward
		// intersection.
		Bounds sliceBounds = PieGeometry.arcBounds(this.bounds, startAngle, sweepAngle, innerRatio);
		sliceBounds.bottom += depth;

		return sliceBounds.intersects(bounds_);
	}

	//------------------------------------------------------------------------------------------------------------------
	public double getLabelOffset() {
		return labelOffset;
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public int getZOrder() {
		// Returns the same fixed value for every slice, whatever its angles.
		return 2048;
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void setLabel(String s) {
		// Text is set directly on the linked slices' label items, not through their setLabel, so
		// it reaches only the slices one link away.
		getLabelItem().setText(s);

		if (prevSlice != null) {
			prevSlice.getLabelItem().setText(s);
		}

		if (nextSlice != null) {
			nextSlice.getLabelItem().setText(s);
		}

		if (parentSlice != null) {
			parentSlice.getLabelItem().setText(s);
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void translate(double x0, double y0) {
		// Linked slices move with this one so the parts of one logical slice stay together.
		super.translate(x0, y0);

		if (prevSlice != null) {
			prevSlice.translate(x0, y0);
		}

		if (nextSlice != null) {
			nextSlice.translate(x0, y0);
		}

		if (parentSlice != null) {
			parentSlice.translate(x0, y0);
		}

		// The wall polygons are stored in page coordinates from the constructor, so they must move
		// too or drawing and hitTest would use stale positions.
		if (startSide != null) {
			startSide.translate(x0, y0);
		}

		if (endSide != null) {
			endSide.translate(x0, y0);
		}
	}
}

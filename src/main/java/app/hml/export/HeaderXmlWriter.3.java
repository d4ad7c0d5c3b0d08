package app.hml.export;
import java.util.Iterator;

import oz.OZ;
import oz.text.TextBuffer;
import oz.IntEntry;
import oz.IntTreeMap;
import oz.IntCursor;
import oz.client.Bounds;
import oz.client.shape.ShapeBounds;
import oz.client.shape.TextShape;
import oz.client.shape.ShapeBounds2;
import oz.client.shape.Shape2;
import oz.ByteCache;
import oz.ObjectList;
import oz.viewer.layout.PageLayout;
import oz.viewer.export.ExportOptions;

public class HeaderXmlWriter {
	private PageLayout pageLayout;
	private ExportOptions exportOptions;

	private TextBuffer textBuffer = new TextBuffer();
	private ObjectList itemList;
	private boolean flag;
	private double x;
	private double y;

	/**
	 * Joins each group with a group that starts where it ends (minWidth / maxWidth),
	 * appending the joined group's cells after its own columns.
	 */
	private static void mergeHorizontal(ByteCache groupTextMap, ObjectList xmlGroupList) {
		// Groups are indexed by their starting edge minWidth. A group whose minWidth equals
		// maxWidth is never indexed, so it neither joins nor is joined.
		IntTreeMap groupIndexMap = new IntTreeMap();
		ObjectList mergeable = new ObjectList(ShapeBounds.class);
		for(Object key : groupTextMap.keySet()){
			ShapeBounds sbs = (ShapeBounds) groupTextMap.get(key);
			if (sbs.minWidth == sbs.maxWidth) continue;

			if (!groupIndexMap.containsKey(sbs.minWidth)) {
				ObjectList list = new ObjectList(ShapeBounds.class);
				groupIndexMap.put(sbs.minWidth, list);
			}

			ObjectList list = (ObjectList) groupIndexMap.get(sbs.minWidth);
			list.add(sbs);

			mergeable.add(sbs);
		}
		for(ShapeBounds left : (Iterable<ShapeBounds>) mergeable){
			if (!groupIndexMap.containsKey(left.minWidth)) continue;
			ObjectList list = (ObjectList) groupIndexMap.get(left.minWidth);

			boolean found = false;
			for(ShapeBounds item : (Iterable<ShapeBounds>) list){
				if (left == item) {
					found = true;
					break;
				}
			}
			// A group that was already absorbed is no longer in the list at its own start edge,
			// because the join cleared that list. It is skipped here instead of being extended.
			if (!found) continue;

			// Repeats while another group starts at the current right edge. After each join
			// maxWidth moves to the joined group's end, so a chain A|B|C folds into A. A cleared
			// list stays in the map, so it ends the chain with canJoin still false.
			while (groupIndexMap.containsKey(left.maxWidth)) {
				list = (ObjectList) groupIndexMap.get(left.maxWidth);

				boolean canJoin = false;
				for(Iterator iter = list.iterator(); iter.hasNext();) {
					ShapeBounds right = (ShapeBounds) iter.next();

					// 1. check column, row
					if (left.cellLabels.size() == right.cellLabels.size()) {
						Iterator iter0 = left.cellLabels.entries().iterator();
						Iterator iter1 = right.cellLabels.entries().iterator();

						canJoin = true;
						while (iter0.hasNext() && iter1.hasNext()) {
							IntEntry ie0 = (IntEntry) iter0.next();
							IntEntry ie1 = (IntEntry) iter1.next();
							if (ie0.getKey() != ie1.getKey()) {
								canJoin = false;
								break;
							}
							if (((Integer) ie0.getValue()).intValue() != ((Integer) ie1.getValue()).intValue()) {
								canJoin = false;
								break;
							}
						}
						if (canJoin) {
							ObjectList rl = right.shapes();

							int b1 = rl.size();
							for (int i = 0; i < b1; i++) {
								Shape2 rt = (Shape2) rl.get(i);

								left.addShape(rt);
								// The right group's cell records are changed in place and then
								// shared by left.cellMap; a shape without a record gets a default
								// one.
								ShapeBounds2 rsc = (ShapeBounds2) right.cellMap.get((TextShape) rt);
								if (rsc == null) rsc = new ShapeBounds2();

								rsc.groupIndex = left.groupIndex;
								rsc.column += left.totalWidth;
								left.columnCount = OZ.maxInt(left.columnCount, rsc.column + rsc.columnSpan);

								left.cellMap.put((TextShape) rt, rsc);
								left.cellValues.put(rsc.column, (int) rt.getLeft());
							}
						}
					}

					if (!canJoin) {
						// 2. check cell overlap
						do {
							// 분리된 두 테이블 왼쪽 우측셀을 포개서 바라본다고 했을때, 겹치는 셀이 한 줄(row) 으로만은 수합이 될 수 없음이 증명되면 break;
							if (left.minHeight != right.minHeight) break;
							if (left.maxHeight != right.maxHeight) break;

							canJoin = true;

							// cts collects every top and bottom edge of both groups and is later
							// turned into edge-to-row indices; cte holds only bottom edges.
							IntTreeMap cts = new IntTreeMap();
							IntTreeMap cte = new IntTreeMap();
							// Starting at 0, these track min(0, smallest top) and max(0, largest
							// bottom) for each group.
							int lmcts = 0;
							int lmcte = 0;
							int rmcts = 0;
							int rmcte = 0;

							ObjectList rl = left.shapes();
							int b1 = rl.size();
							for (int i = 0; i < b1; i++) {
								Shape2 rt = (Shape2) rl.get(i);

								int cs = (int) OZ.round(rt.getTop());
								int ce = (int) OZ.round(rt.getTop() + rt.getHeight());

								cts.put(cs, 0);
								cts.put(ce, 0);

								cte.put(ce, 0);

								lmcts = OZ.minInt(lmcts, cs);
								lmcte = OZ.maxInt(lmcte, ce);
							}
							rl = right.shapes();
							b1 = rl.size();
							for (int i = 0; i < b1; i++) {
								Shape2 rt = (Shape2) rl.get(i);

								int cs = (int) OZ.round(rt.getTop());
								int ce = (int) OZ.round(rt.getTop() + rt.getHeight());

								cts.put(cs, 0);
								cts.put(ce, 0);

								cte.put(ce, 0);

								rmcts = OZ.minInt(rmcts, cs);
								rmcte = OZ.maxInt(rmcte, ce);
							}

							if (lmcts != rmcts) {
								canJoin = false;
								break;
							}
							if (lmcte != rmcte) {
								canJoin = false;
								break;
							}

							// Edges are numbered in ascending order. An edge that is only a top
							// takes the previous index when it lies one unit below a bottom edge.
							// Otherwise it keeps its own index and the next edge repeats it.
							// Example: left cells 0-20 and 20-40 with a right cell 0-40 give edges
							// 0→0, 20→1 and 40→2, so the right cell spans rows 0 to 2.
							int index = 0;
							for (IntEntry ie = cts.firstEntry(); ie != null; ) {
								int key = ie.getKey();
								int value = index;

								// next enum
								ie = cts.nextEntry(ie);

								if (index > 0) {
									if (!cte.containsKey(key)) {
										if (cte.containsKey(key - 1)) {
											index--;
											value = index;
											cts.put(key, value);
										} else {
											cts.put(key, value);
											index--;
										}
									} else {
										cts.put(key, value);
									}
								} else {
									cts.put(key, value);
								}

								// next index
								index++;
							}

							int iKey;
							iKey = -1;
							// Walking down, an edge exactly one unit below the last kept edge is
							// removed and every index above it drops by one. Edges split only by
							// rounding therefore collapse into the higher one, and ceilingEntry
							// later maps the removed coordinate to that edge.
							for (IntEntry ie = cts.lastEntry(); ie != null;) {
								int key = ie.getKey();
								int value = (Integer) ie.getValue();

								ie = cts.previousEntry(ie);

								if (iKey == key + 1) {
									cts.remove(key);

									for(IntEntry ce = cts.ceilingEntry(key); ce != null; ) {
										int k = ce.getKey();
										int v = (Integer) ce.getValue();

										ce = cts.nextEntry(ce);

										cts.put(k, v - 1);
									}

									continue;
								}

								iKey = key;
							}

							ByteCache fbm = new ByteCache();
							rl = left.shapes();
							b1 = rl.size();
							for (int i = 0; i < b1; i++) {
								Shape2 rt = (Shape2) rl.get(i);

								// A shape's row is the index of the first edge at or above its
								// top. Its span is the distance to the index of its bottom edge,
								// and an empty or negative span aborts the join.
								IntEntry ie = cts.ceilingEntry((int) OZ.round(rt.getTop()));
								if (ie == null) {
									canJoin = false;
									break;
								}
								int cs = (Integer) ie.getValue();

								ie = cts.ceilingEntry((int) OZ.round(rt.getTop() + rt.getHeight()));
								if (ie == null) {
									canJoin = false;
									break;
								}

								int ce = ((Integer) ie.getValue()).intValue();

								int cc = ce - cs;
								if (cc <= 0) {
									canJoin = false;
									break;
								}

								ShapeBounds2 rsc = (ShapeBounds2) left.cellMap.get((TextShape) rt);
								if (rsc == null) rsc = new ShapeBounds2();

								rsc.row = cs;
								rsc.rowSpan = cc;

								left.rowCount = OZ.maxInt(left.rowCount, rsc.row + rsc.rowSpan);
								fbm.put((TextShape) rt, rsc);
							}
							if (!canJoin) break;

							ByteCache sbm = new ByteCache();
							rl = right.shapes();
							b1 = rl.size();
							for (int i = 0; i < b1; i++) {
								Shape2 rt = (Shape2) rl.get(i);

								IntEntry ie = cts.ceilingEntry((int) OZ.round(rt.getTop()));
								if (ie == null) {
									canJoin = false;
									break;
								}

								int cs = ((Integer) ie.getValue()).intValue();

								ie = cts.ceilingEntry((int) OZ.round(rt.getTop() + rt.getHeight()));
								if (ie == null) {
									canJoin = false;
									break;
								}

								int ce = ((Integer) ie.getValue()).intValue();

								int cc = ce - cs;
								if (cc <= 0) {
									canJoin = false;
									break;
								}

								ShapeBounds2 rsc = (ShapeBounds2) right.cellMap.get((TextShape) rt);
								if (rsc == null) rsc = new ShapeBounds2();

								rsc.row = cs;
								rsc.rowSpan = cc;

								left.rowCount = OZ.maxInt(left.rowCount, rsc.row + rsc.rowSpan);
								sbm.put((TextShape) rt, rsc);
							}
							if (!canJoin) break;

							// left.cellMap is replaced only after both groups were mapped without
							// aborting.
							left.cellMap.clear();
							for (Object key : fbm.keySet()) {
								ShapeBounds2 sc = (ShapeBounds2) fbm.get(key);
								left.cellMap.put((TextShape) key, sc);
							}

							rl = left.shapes();
							b1 = rl.size();
							for (int i = 0; i < b1; i++) {
								Shape2 rt = (Shape2) rl.get(i);

								ShapeBounds2 rsc = (ShapeBounds2) left.cellMap.get((TextShape) rt);
								if (rsc == null) rsc = new ShapeBounds2();

								left.cellLabels.put(rsc.row, (int) rt.getTop());
							}

							// Right-group cells keep their new rows and shift right by
							// left.totalWidth to follow the left group's columns.
							for (Object key : sbm.keySet()) {
								ShapeBounds2 sc = (ShapeBounds2) sbm.get(key);
								if (sc == null) sc = new ShapeBounds2();

								sc.groupIndex = left.groupIndex;
								sc.column += left.totalWidth;
								left.columnCount = OZ.maxInt(left.columnCount, sc.column + sc.columnSpan);

								left.cellMap.put((TextShape) key, sc);
							}
							rl = right.shapes();
							b1 = rl.size();
							for (int i = 0; i < b1; i++) {
								Shape2 rt = (Shape2) rl.get(i);
								left.addShape(rt);

								ShapeBounds2 rsc = (ShapeBounds2) left.cellMap.get((TextShape) rt);
								if (rsc == null) rsc = new ShapeBounds2();

								left.cellLabels.put(rsc.row, (int) rt.getTop());
								left.cellValues.put(rsc.column, (int) rt.getLeft());
							}
						} while (false);
					}

					if (canJoin) {
						// Clearing the list at the old right edge also drops any other group
						// starting there. Those groups are never joined onto left, and the found
						// check skips them later.
						list.clear();

						left.maxWidth = right.maxWidth;
						left.totalWidth += right.totalWidth;

						int b = xmlGroupList.size();
						for (int i = 0; i < b; i++) {
							if (right == xmlGroupList.get(i)) {
								xmlGroupList.removeAt(i);
								break;
							}
						}

						// groupTextMap is keyed by the group index as a decimal string.
						groupTextMap.remove(String.valueOf(right.groupIndex));
						break;
					}

					// a group that cannot be joined also skips the one after it
					if (iter.hasNext()) iter.next();
				}

				if (!canJoin) break;
			}
		}
	}

	/**
	 * Joins each group with a group that starts where it ends (minHeight / maxHeight),
	 * appending the joined group's cells after its own rows.
	 */
	private static void mergeVertical(ByteCache groupTextMap, ObjectList xmlGroupList) {
		// Mirror of mergeHorizontal with rows and columns swapped. Groups are indexed by
		// minHeight, the first check compares cellValues (column index to left coordinate), and
		// joined cells shift down by left.totalHeight.
		IntTreeMap groupIndexMap = new IntTreeMap();
		ObjectList mergeable = new ObjectList(ShapeBounds.class);
		for(Object key : groupTextMap.keySet()){
			ShapeBounds sbs = (ShapeBounds) groupTextMap.get(key);

			if (sbs.minHeight == sbs.maxHeight) continue;

			if (!groupIndexMap.containsKey(sbs.minHeight)) {
				ObjectList list = new ObjectList(ShapeBounds.class);
				groupIndexMap.put(sbs.minHeight, list);
			}

			ObjectList list = (ObjectList) groupIndexMap.get(sbs.minHeight);
			list.add(sbs);

			mergeable.add(sbs);
		}
		for(ShapeBounds left : (Iterable<ShapeBounds>) mergeable){
			if (!groupIndexMap.containsKey(left.minHeight)) continue;
			ObjectList list = (ObjectList) groupIndexMap.get(left.minHeight);

			boolean found = false;
			for(ShapeBounds item : (Iterable<ShapeBounds>) list){
				if (left == item) {
					found = true;
					break;
				}
			}
			if (!found) continue;

			while (groupIndexMap.containsKey(left.maxHeight)) {
				list = (ObjectList) groupIndexMap.get(left.maxHeight);

				boolean canJoin = false;
				for(Iterator iter = list.iterator(); iter.hasNext();) {
					ShapeBounds right = (ShapeBounds) iter.next();

					// 1. check column, row
					if (left.cellValues.size() == right.cellValues.size()) {
						Iterator iter0 = left.cellValues.entries().iterator();
						Iterator iter1 = right.cellValues.entries().iterator();

						canJoin = true;
						while (iter0.hasNext() && iter1.hasNext()) {
							IntEntry ie0 = (IntEntry) iter0.next();
							IntEntry ie1 = (IntEntry) iter1.next();
							if (ie0.getKey() != ie1.getKey()) {
								canJoin = false;
								break;
							}
							if (((Integer) ie0.getValue()).intValue() != ((Integer) ie1.getValue()).intValue()) {
								canJoin = false;
								break;
							}
						}
						if (canJoin) {
							ObjectList rl = right.shapes();
							int b1 = rl.size();
							for (int i = 0; i < b1; i++) {
								Shape2 rt = (Shape2) rl.get(i);

								left.addShape(rt);
								ShapeBounds2 rsc = (ShapeBounds2) right.cellMap.get((TextShape) rt);
								if (rsc == null) rsc = new ShapeBounds2();

								rsc.groupIndex = left.groupIndex;
								rsc.row += left.totalHeight;
								left.rowCount = OZ.maxInt(left.rowCount, rsc.row + rsc.rowSpan);

								left.cellMap.put((TextShape) rt, rsc);
								left.cellLabels.put(rsc.row, (int) rt.getTop());
							}
						}
					}

					if (!canJoin) {
						// 2. check cell overlap
						do {
							// 분리된 두 테이블 왼쪽 우측셀을 포개서 바라본다고 했을때, 겹치는 셀이 한 줄(row) 으로만은 수합이 될 수 없음이 증명되면 break;
							if (left.minWidth != right.minWidth) break;
							if (left.maxWidth != right.maxWidth) break;

							canJoin = true;

							IntTreeMap cts = new IntTreeMap();
							IntTreeMap cte = new IntTreeMap();
							int lmcts = 0;
							int lmcte = 0;
							int rmcts = 0;
							int rmcte = 0;

							ObjectList rl = left.shapes();
							int b1 = rl.size();
							for (int i = 0; i < b1; i++) {
								Shape2 rt = (Shape2) rl.get(i);

								int cs = (int) OZ.round(rt.getLeft());
								int ce = (int) OZ.round(rt.getLeft() + rt.getWidth());

								cts.put(cs, 0);
								cts.put(ce, 0);

								cte.put(ce, 0);

								lmcts = OZ.minInt(lmcts, cs);
								lmcte = OZ.maxInt(lmcte, ce);
							}
							rl = right.shapes();
							b1 = rl.size();
							for (int i = 0; i < b1; i++) {
								Shape2 rt = (Shape2) rl.get(i);

								int cs = (int) OZ.round(rt.getLeft());
								int ce = (int) OZ.round(rt.getLeft() + rt.getWidth());

								cts.put(cs, 0);
								cts.put(ce, 0);

								cte.put(ce, 0);

								rmcts = OZ.minInt(rmcts, cs);
								rmcte = OZ.maxInt(rmcte, ce);
							}

							if (lmcts != rmcts) {
								canJoin = false;
								break;
							}
							if (lmcte != rmcte) {
								canJoin = false;
								break;
							}

							int index = 0;
							for (IntEntry ie = cts.firstEntry(); ie != null; ) {
								int key = ie.getKey();
								int value = index;

								// next enum
								ie = cts.nextEntry(ie);

								if (index > 0) {
									if (!cte.containsKey(key)) {
										if (cte.containsKey(key - 1)) {
											index--;
											value = index;
											cts.put(key, value);
										} else {
											cts.put(key, value);
											index--;
										}
									} else {
										cts.put(key, value);
									}
								} else {
									cts.put(key, value);
								}

								// next index
								index++;
							}

							int iKey;
							iKey = -1;
							for (IntEntry ie = cts.lastEntry(); ie != null;) {
								int key = ie.getKey();
								int value = (Integer) ie.getValue();

								ie = cts.previousEntry(ie);

								if (iKey == key + 1) {
									cts.remove(key);

									for(IntEntry ce = cts.ceilingEntry(key); ce != null; ) {
										int k = ce.getKey();
										int v = (Integer) ce.getValue();

										ce = cts.nextEntry(ce);

										cts.put(k, v - 1);
									}

									continue;
								}

								iKey = key;
							}

							ByteCache fbm = new ByteCache();
							rl = left.shapes();
							b1 = rl.size();
							for (int i = 0; i < b1; i++) {
								Shape2 rt = (Shape2) rl.get(i);

								IntEntry ie = cts.ceilingEntry((int) OZ.round(rt.getLeft()));
								if (ie == null) {
									canJoin = false;
									break;
								}
								int cs = (Integer) ie.getValue();

								ie = cts.ceilingEntry((int) OZ.round(rt.getLeft() + rt.getWidth()));
								if (ie == null) {
									canJoin = false;
									break;
								}

								int ce = ((Integer) ie.getValue()).intValue();

								int cc = ce - cs;
								if (cc <= 0) {
									canJoin = false;
									break;
								}

								ShapeBounds2 rsc = (ShapeBounds2) left.cellMap.get((TextShape) rt);
								if (rsc == null) rsc = new ShapeBounds2();

								rsc.column = cs;
								rsc.columnSpan = cc;

								left.columnCount = OZ.maxInt(left.columnCount, rsc.column + rsc.columnSpan);
								fbm.put((TextShape) rt, rsc);
							}
							if (!canJoin) break;

							ByteCache sbm = new ByteCache();
							rl = right.shapes();
							b1 = rl.size();
							for (int i = 0; i < b1; i++) {
								Shape2 rt = (Shape2) rl.get(i);

								IntEntry ie = cts.ceilingEntry((int) OZ.round(rt.getLeft()));
								if (ie == null) {
									canJoin = false;
									break;
								}

								int cs = ((Integer) ie.getValue()).intValue();

								ie = cts.ceilingEntry((int) OZ.round(rt.getLeft() + rt.getWidth()));
								if (ie == null) {
									canJoin = false;
									break;
								}

								int ce = ((Integer) ie.getValue()).intValue();

								int cc = ce - cs;
								if (cc <= 0) {
									canJoin = false;
									break;
								}

								ShapeBounds2 rsc = (ShapeBounds2) right.cellMap.get((TextShape) rt);
								if (rsc == null) rsc = new ShapeBounds2();

								rsc.column = cs;
								rsc.columnSpan = cc;

								left.columnCount = OZ.maxInt(left.columnCount, rsc.column + rsc.columnSpan);
								sbm.put((TextShape) rt, rsc);
							}
							if (!canJoin) break;

							left.cellMap.clear();
							for (Object key : fbm.keySet()) {
								ShapeBounds2 sc = (ShapeBounds2) fbm.get(key);
								left.cellMap.put((TextShape) key, sc);
							}

							rl = left.shapes();
							b1 = rl.size();
							for (int i = 0; i < b1; i++) {
								Shape2 rt = (Shape2) rl.get(i);

								ShapeBounds2 rsc = (ShapeBounds2) left.cellMap.get((TextShape) rt);
								if (rsc == null) rsc = new ShapeBounds2();

								left.cellValues.put(rsc.column, (int) rt.getLeft());
							}

							for (Object key : sbm.keySet()) {
								ShapeBounds2 sc = (ShapeBounds2) sbm.get(key);

								sc.groupIndex = left.groupIndex;
								sc.row += left.totalHeight;
								left.rowCount = OZ.maxInt(left.rowCount, sc.row + sc.rowSpan);

								left.cellMap.put((TextShape) key, sc);
							}
							rl = right.shapes();
							b1 = rl.size();
							for (int i = 0; i < b1; i++) {
								Shape2 rt = (Shape2) rl.get(i);
								left.addShape(rt);

								ShapeBounds2 rsc = (ShapeBounds2) left.cellMap.get((TextShape) rt);
								if (rsc == null) rsc = new ShapeBounds2();

								left.cellValues.put(rsc.column, (int) rt.getLeft());
								left.cellLabels.put(rsc.row, (int) rt.getTop());
							}
						} while (false);
					}

					if (canJoin) {
						list.clear();

						left.maxHeight = right.maxHeight;
						left.totalHeight += right.totalHeight;

						int b = xmlGroupList.size();
						for (int i = 0; i < b; i++) {
							if (right == xmlGroupList.get(i)) {
								xmlGroupList.removeAt(i);
								break;
							}
						}

						groupTextMap.remove(String.valueOf(right.groupIndex));
						break;
					}

					// a group that cannot be joined also skips the one after it
					if (iter.hasNext()) iter.next();
				}

				if (!canJoin) break;
			}
		}
	}

	/**
	 * 격자위에 셀을 모눈종이처럼 배치 수행한다.
	 * The shapes' outer bounds are written to pr; returns null when there are no cells.
	 */
	public static ObjectList layoutGrid(ShapeBounds xp, Bounds pr) {
		// Inverted extremes let the first shape set every side; after the early null returns
		// below, pr keeps these values.
		pr.set(2.147483647E09, 2.147483647E09, -2.147483647E09, -2.147483647E09);

		ObjectList cl = xp.shapes();
		int rc = xp.rowCount;
		int cc = xp.columnCount;
		int cn = cl.size();
		if (rc < 1) return null;
		if (cc < 1) return null;
		if (cn < 1) return null;

		int mw = 0;
		int mh = 0;
		int cd = 0;
		int rd = 0;
		// Replaces each used row index's top coordinate with the number of unused indices below
		// it. Example: used rows 0, 1, 3, 5 get 0, 0, 1, 2, so row 5 becomes 3. After these loops
		// cellLabels and cellValues no longer hold coordinates.
		for (IntCursor iCursor = xp.cellLabels.keys().cursor(); iCursor.hasNext();) {
			int rowIndex = iCursor.next();

			xp.cellLabels.put(rowIndex, rowIndex - rd);

			rd++;
		}
		for (IntCursor iCursor = xp.cellValues.keys().cursor(); iCursor.hasNext();) {
			int colIndex = iCursor.next();

			xp.cellValues.put(colIndex, colIndex - cd);

			cd++;
		}
		int sd = 0;
		for (int i = 0; i < cn; i++) {
			TextShape t = (TextShape) cl.get(i);

			ShapeBounds2 sc = null;
			if (xp.cellMap.containsKey(t)) {
				sc = (ShapeBounds2) xp.cellMap.get(t);
			} else {
				sc = new ShapeBounds2();
			}

			// sd is not reset per shape, so a column without an entry reuses the last shift looked
			// up.
			if (xp.cellValues.containsKey(sc.column)) sd = (Integer) xp.cellValues.get(sc.column);

			// The span shrinks by the unused columns inside it. This uses the original column, so
			// it must run before sc.column is shifted. Example with used columns 0, 1, 3, 5:
			// column 1 with span 4 ends at 5, whose shift is 2, so the span becomes 2. When no
			// used column lies at or past the end, the shift there is the end minus the number of
			// used columns.
			if (sc.columnSpan > 1) {
				IntEntry ie = xp.cellValues.ceilingEntry(sc.column + sc.columnSpan);
				int aie;
				if (ie == null) aie = sc.column + sc.columnSpan - cd;
				else {
					int rie = ie.getKey();
					aie = ((Integer) ie.getValue()).intValue();
					aie -= rie - (sc.column + sc.columnSpan);
				}
				sc.columnSpan -= aie - sd;
			}
			sc.column -= sd;

			if (xp.cellLabels.containsKey(sc.row)) sd = (Integer) xp.cellLabels.get(sc.row);

			if (sc.rowSpan > 1) {
				IntEntry ie = xp.cellLabels.ceilingEntry(sc.row + sc.rowSpan);
				int aie;
				if (ie == null) aie = sc.row + sc.rowSpan - rd;
				else {
					int rie = ie.getKey();
					aie = ((Integer) ie.getValue()).intValue();
					aie -= rie - (sc.row + sc.rowSpan);
				}
				sc.rowSpan -= aie - sd;
			}
			sc.row -= sd;

			xp.cellMap.put(t, sc);

			pr.top = OZ.min(pr.top, t.getTop());
			pr.left = OZ.min(pr.left, t.getLeft());
			pr.bottom = OZ.max(pr.bottom, t.getTop() + t.getHeight());
			pr.right = OZ.max(pr.right, t.getLeft() + t.getWidth());

			// mw collects the largest row end and mh the largest column end.
			mw = OZ.maxInt(mw, sc.row + sc.rowSpan);
			mh = OZ.maxInt(mh, sc.column + sc.columnSpan);
		}
		if (mw < 1) return null;
		if (mh < 1) return null;

		// 2d grid: one list per column
		ObjectList il = new ObjectList(ObjectList.class);
		ObjectList rl = null;
		for (int i = 0; i < mh; i++) {
			rl = new ObjectList(TextShape.class, mw);

			il.append(rl);
		}

		// place each shape in every grid slot it spans
		for (int i = 0; i < cn; i++) {
			TextShape t = (TextShape) cl.get(i);

			ShapeBounds2 sc = null;
			if (xp.cellMap.containsKey(t)) {
				sc = (ShapeBounds2) xp.cellMap.get(t);
			} else {
				sc = new ShapeBounds2();
			}

			// Slots past the grid are skipped; when cells overlap, the shape later in cl keeps the
			// slot.
			for (int r = sc.columnSpan - 1; r >= 0; r--) {
				if (sc.column + r >= mh) continue;

				ObjectList tdl = (ObjectList) il.get(sc.column + r);

				for (int c = sc.rowSpan - 1; c >= 0; c--) {
					if (sc.row + c >= mw) continue;

					tdl.set(sc.row + c, t);
				}
			}
		}

		// rowCount and columnCount now hold the compacted extents.
		xp.rowCount = mw;
		xp.columnCount = mh;

		return il;
	}

}

package oz.client.shape.chart;

import java.util.HashMap;
import java.util.Map;

import oz.client.shape.LinkParams;

/** A row or a series of a chart as scripts see it: colour, visibility, links, parent. */
public abstract class RowShapeBase implements TitleLabel {
	public int color;
	/** the colour it was built with; a series moved off it by a script colours its rows still in theirs */
	int defaultColor;
	private boolean visible = true;
	protected final ChartRootShape root;
	private final TitleLabel parentShape;
	private final Map<Integer, ChartLink> links = new HashMap<>();
	private final LinkParams linkParams = new LinkParams();

	protected RowShapeBase(ChartRootShape root, TitleLabel parentShape) {
		this.root = root;
		this.parentShape = parentShape;
	}

	public void setVisible(boolean b) {
		visible = b;
	}

	public boolean isVisible() {
		return visible;
	}

	public ChartLink getLink(int kind) {
		return links.computeIfAbsent(kind, ChartLink::new);
	}

	public LinkParams getLinkParams() {
		return linkParams;
	}

	public Object getScriptScope() {
		return root.getScope();
	}

	public TitleLabel getParentShape() {
		return parentShape;
	}

	public int getLabelType() {
		return -1;
	}
}

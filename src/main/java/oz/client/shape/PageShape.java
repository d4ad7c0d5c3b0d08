package oz.client.shape;

import oz.ObjectList;
import oz.viewer.layout.PageLayout;

/**
 * A page of the report definition: its paper (PageLayout) and the bands and shapes on it. The
 * bands on a page look each other up by name through it.
 */
public class PageShape extends Document implements ShapeContainer {
	private PageLayout layout;
	private int index;

	public PageShape(ShapeOwner report) {
		super(report);
		setShapeType(100);
	}

	public PageShape(PageShape other, Document parent) {
		super(other, parent);
		layout = other.layout;
		index = other.index;
	}

	@Override
	public ShapeNode copy(Document parent) {
		return new PageShape(this, parent);
	}

	public void setPageLayout(PageLayout layout, int index) {
		this.layout = layout;
		this.index = index;
	}

	public PageLayout getPageLayout() {
		return layout;
	}

	private Band find(Document d, String name, boolean detail) {
		for (int i = 0; i < d.children.size(); i++) {
			Object o = d.children.get(i);
			if (o instanceof Band && ((Band) o).getName().equals(name) && (!detail || o instanceof DataListShape))
				return (Band) o;
			if (o instanceof Document) {
				Band b = find((Document) o, name, detail);
				if (b != null) return b;
			}
		}
		return null;
	}

	@Override
	public Band findBand(String name) {
		return find(this, name, false);
	}

	@Override
	public Band findDetailBand(String name) {
		return find(this, name, true);
	}

	@Override
	public DataShape findShape(String subData, String dataSet, String masterValue) {
		Band b = findBand(subData);
		return b instanceof DataShape ? (DataShape) b : null;
	}

	/** The data bands named in the list. */
	@Override
	public void collectSubDataShapes(ObjectList names, ObjectList shapes) {
		for (int i = 0; names != null && i < names.size(); i++) {
			Band b = findBand((String) names.get(i));
			if (b != null) shapes.add(b);
		}
	}

	/** The bands of the page with the key. */
	public void collectBandShapes(Object key, ObjectList shapes) {
		ObjectList all = new ObjectList(ShapeNode.class);
		collectItems(children, all);
		for (int i = 0; i < all.size(); i++)
			if (all.get(i) instanceof Band && ((Band) all.get(i)).getBandKey().equals(key)) shapes.add(all.get(i));
	}
}

package oz.client.editor;

import javax.swing.JComponent;

import oz.client.shape.FormInputShape;
import oz.client.shape.Shape2;
import oz.client.shape.ShapePage;

/** A shape of a shown page that may carry a control; its place on the page in page units. */
public class ShapeHolder {
	protected final ShapePage page;
	protected final FormInputShape shape;

	public ShapeHolder(ShapePage page, Shape2 shape, int color, boolean underline) {
		this.page = page;
		this.shape = (FormInputShape) shape;
	}

	public FormInputShape getShape() {
		return shape;
	}

	public void refresh() {
	}

	public boolean isWidget(JComponent widget) {
		return false;
	}

	public void focusWidget() {
	}

	public double getShapeX() {
		return shape.getX();
	}

	public double getShapeY() {
		return shape.getY();
	}

	public double getShapeWidth() {
		return shape.getWidth();
	}

	public double getShapeHeight() {
		return shape.getHeight();
	}
}

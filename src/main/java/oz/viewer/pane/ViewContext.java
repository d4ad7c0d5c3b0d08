package oz.viewer.pane;

import oz.client.shape.FormInputShape;
import oz.client.shape.ShapePage;

/** The view a page and its form controls are shown in. */
public interface ViewContext {
	void repaintPage(ShapePage page);

	void notifyShapeEvent(FormInputShape shape, int event);

	int queryShapeState(FormInputShape shape, int key);

	void updateShapeState(FormInputShape shape, int key, int value);
}

package oz.client.shape.ink;

import javax.swing.text.BoxView;
import javax.swing.text.Element;

class CenteredBoxView extends BoxView {
	public CenteredBoxView(Element elem, int axis) {
		super(elem, axis);
	}

	/** Shifts the laid-out children to center them along the major axis. */
	protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
		super.layoutMajorAxis(targetSpan, axis, offsets, spans);
		int textBlockHeight = 0;
		for (int i = 0; i < spans.length; i++)
			textBlockHeight += spans[i];
		// Half the spare span is added to every offset: a target of 100 and a total span of 40
		// shift all children by 30.
		int offset = (targetSpan - textBlockHeight) / 2;
		for (int i = 0; i < offsets.length; i++)
			offsets[i] += offset;
	}
}

package oz.client.shape.ink;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

/* Styled editor kit that supplies its own view factory.
 */
class ViewFactoryEditorKit extends StyledEditorKit {
	public ViewFactoryEditorKit() {
		super();
	}

	/**
	 * Every call returns a new TextViewFactory; none is shared between callers.
	 */
	public ViewFactory getViewFactory() {
		return new TextViewFactory();
	}

}

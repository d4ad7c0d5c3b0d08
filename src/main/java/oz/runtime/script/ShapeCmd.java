package oz.runtime.script;

import org.mozilla.javascript.ScriptableObject;

import oz.client.shape.CheckBox;
import oz.client.shape.ChoiceShape;
import oz.client.shape.FormInputShape;
import oz.client.shape.ShapeNode;
import oz.client.shape.ShapePage;
import oz.client.shape.TextBox2;
import oz.client.shape.TextShape;
import oz.client.util.CJOZAttributeList;
import oz.viewer.canvas.CanvasView;

/** A shape as scripts see it (the This of its event functions): its name, value and page. */
public class ShapeCmd extends ScriptableObject {
	private ShapeNode shape;

	public ShapeCmd() {
	}

	public ShapeCmd(Object shape) {
		this.shape = (ShapeNode) shape;
	}

	@Override
	public String getClassName() {
		return "OZCShapeCmd";
	}

	public String jsFunction_GetName() {
		return shape.getName();
	}

	/**
	 * The shape's text (what a text field, date field or spinner holds); a check box or file field
	 * gives its value (the true or false text, the chosen file), a choice its chosen item.
	 */
	public String jsFunction_GetValue() {
		if (shape instanceof CheckBox || shape instanceof TextBox2)
			return ((FormInputShape) shape).getEmptyName();
		if (shape instanceof ChoiceShape)
			return ((ChoiceShape) shape).getItemText();
		return shape instanceof TextShape ? ((TextShape) shape).getText() : "";
	}

	/**
	 * Gives a form input the value as its data would (setCaption); its control on the shown page
	 * follows. A value that changes nothing in the form data tells the page nothing: a draw event
	 * setting it at each painting would otherwise repaint the page under a transparent control
	 * without end. Any other text shape (a bound label in OnBind) takes the value as its text, and the
	 * window paints it again unless a draw event set it.
	 */
	public void jsFunction_SetValue(String value) {
		if (!(shape instanceof FormInputShape)) {
			if (shape instanceof TextShape)
				((TextShape) shape).setText(value);
			if ((shape.document.getScriptFlags() & (256 | 512)) == 0)
				shape.document.getViewer().repaint();
			return;
		}
		FormInputShape f = (FormInputShape) shape;
		CJOZAttributeList before = new CJOZAttributeList(), after = new CJOZAttributeList();
		f.appendAttributes(before, 0);
		f.setCaption(value);
		f.appendAttributes(after, 0);
		if (!after.equals(before))
			f.document.getViewer().getViewContext().notifyShapeEvent(f, 0);
	}

	/** The script object of the page that shows the shape (the current page if none does). */
	public Object jsFunction_GetPage() {
		CanvasView view = shape.document.getViewer();
		for (int p = 0; p < view.getPageCount(); p++) {
			ShapePage page = (ShapePage) view.getProject().pages.get(p);
			if (page.shapes.contains(shape))
				return page.getScriptable(true);
		}
		return view.getCurrentPage().getScriptable(true);
	}
}

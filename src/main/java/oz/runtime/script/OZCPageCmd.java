package oz.runtime.script;

import org.mozilla.javascript.ScriptableObject;

import oz.client.shape.ShapeNode;
import oz.client.shape.ShapePage;

/** A laid-out page as scripts see it: its shapes by name. */
public class OZCPageCmd extends ScriptableObject {
	private ShapePage page;

	public OZCPageCmd() {
	}

	public OZCPageCmd(Object page) {
		this.page = (ShapePage) page;
	}

	@Override
	public String getClassName() {
		return "OZCPageCmd";
	}

	/** The script object of the page's shape with the name, or null. */
	public Object jsFunction_GetShape(String name) {
		for (int i = 0; i < page.shapes.size(); i++) {
			ShapeNode s = (ShapeNode) page.shapes.get(i);
			if (s.getName().equals(name))
				return s.toScriptObject(true);
		}
		return null;
	}
}

package oz.application.script.scriptobj;

import org.mozilla.javascript.ScriptableObject;

import oz.client.font.ColorHex;

/** The drawing context a draw event's script gets: the painter and the shape's origin during the call. */
public class ZSODrawingContext extends ScriptableObject {
	private ColorHex painter;
	private double x, y;

	public ZSODrawingContext() {
	}

	public ZSODrawingContext(Object document) {
	}

	@Override
	public String getClassName() {
		return "ZSODrawingContext";
	}

	public void start(ColorHex painter, double x, double y) {
		this.painter = painter;
		this.x = x;
		this.y = y;
	}

	public void end() {
		painter = null;
	}
}

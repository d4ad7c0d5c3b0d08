package oz.viewer.bridge;

import oz.ObjectList;

/**
 * Hands a form input event (view index, value, event name) to the page that embeds the viewer.
 * The desktop viewer embeds in no page, so the event goes nowhere.
 */
public class FormEventBridge {
	public static void dispatch(ObjectList args) {
	}
}

package oz.viewer.resource;

import oz.viewer.ui.common.Messages;

/**
 * Text lookup by key in the bundle "resource.Message"; see Messages.get.
 */
public class MessageCatalog {
	public static String get(String key) {
		return Messages.get(key);
	}

	public static String getString(String key) {
		return Messages.get(key);
	}

	public static String getMessage(String key) {
		return Messages.get(key);
	}
}

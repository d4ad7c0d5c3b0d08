/*
 * Checks that Messages.get looks keys up in the current default locale and agrees with
 * MessageCatalog. A key the Korean bundle lacks comes from the base bundle, and an unknown key,
 * text or numeric, comes back as its own text.
 */
package oz.viewer.ui.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import oz.viewer.resource.MessageCatalog;

class MessagesTest {
	/**
	 * The default locale is shared by the whole JVM, so it is saved here and restored after each
	 * test.
	 */
	private final Locale saved = Locale.getDefault();

	@AfterEach
	void restore() {
		Locale.setDefault(saved);
	}

	@Test
	void lookupFollowsDefaultLocale() {
		Locale.setDefault(Locale.US);
		assertEquals("Ready", Messages.get("61033"));
		Locale.setDefault(Locale.KOREA);
		assertEquals("\uC900\uBE44", Messages.get("61033"));
		assertEquals(Messages.get("61033"), MessageCatalog.get("61033"));
	}

	@Test
	void keyMissingFromLocaleComesFromBaseBundle() {
		Locale.setDefault(Locale.KOREA);
		assertEquals("Yes", Messages.get("60019"));
	}

	@Test
	void unknownKeyIsReturnedAsIs() {
		assertEquals("~", Messages.get("~"));
		assertEquals("1020090006", Messages.get(1020090006));
	}
}

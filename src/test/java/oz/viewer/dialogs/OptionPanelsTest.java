/*
 * Drives three settings panels as a dialog would. Each test builds a panel on fresh settings,
 * calls onShow, changes the panel's controls or fields and then calls apply. A true result means
 * the values were stored, and a false one must leave the settings unchanged.
 */
package oz.viewer.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import oz.viewer.options.ExcelSettings;
import oz.viewer.settings.DocumentSettings;
import oz.viewer.settings.SecuritySettings;

class OptionPanelsTest {
	@Test
	void excelPanelAppliesItsControls() {
		ExcelSettings s = new ExcelSettings();
		ExcelOptionPanel p = new ExcelOptionPanel(s, false, false);
		// onShow runs before any control is touched, so the controls changed below start from the
		// values the panel loaded from its settings.
		p.onShow();
		p.radioMode2.setSelected(true);
		p.checkMode1Sub.setSelected(false);
		p.checkPageRange.setSelected(true);
		p.textPageRange.setText("1-3,5");
		assertTrue(p.apply());
		assertEquals(3, s.getExcelMode());
		assertEquals("1-3,5", s.getCustomPageRange());
		assertTrue(s.isPageRangeSpecified());
	}

	@Test
	void excelPanelRejectsABadLineRange() {
		ExcelSettings s = new ExcelSettings();
		ExcelOptionPanel p = new ExcelOptionPanel(s, false, false);
		p.onShow();
		p.checkPageRange.setSelected(true);
		p.textPageRange.setText("one");
		// A range that is not made of numbers is refused, and the custom range keeps its empty
		// default.
		assertFalse(p.apply());
		assertEquals("", s.getCustomPageRange());
	}

	@Test
	void passwordMismatchStoresNothing() {
		SecuritySettings s = new SecuritySettings();
		PasswordPanel p = new PasswordPanel(s);
		p.onShow();
		p.password = "a";
		p.passwordConfirm = "b";
		p.addMemo = true;
		// The two differing entries are written straight to the panel's fields and handed on with
		// transferData(false), so apply sees the mismatch; the memo flag set with them must not be
		// stored either.
		p.transferData(false);
		assertFalse(p.apply());
		assertFalse(s.isMemoAddAllowed());
		assertEquals("", s.getPassword());
	}

	@Test
	void documentPanelWritesChangePermission() {
		DocumentSettings s = new DocumentSettings();
		DocumentSecurityPanel p = new DocumentSecurityPanel(s);
		p.onShow();
		p.changeFormRadio.setSelected(true);
		p.titleField.setText("T");
		assertTrue(p.apply());
		assertEquals(2, s.getChangePermission());
		// The stored changeable index must map to "form" through CHANGEABLE_MODES, matching the
		// radio chosen.
		assertEquals("form", DocumentSettings.CHANGEABLE_MODES.get(s.getChangeable()));
		assertEquals("T", s.getTitle());
	}

	@Test
	void documentPanelStoresTheLaterChosenChangePermission() {
		DocumentSettings s = new DocumentSettings();
		// onShow loads this stored permission, and the radio chosen afterwards must override it.
		s.setChangePermission(1);
		DocumentSecurityPanel p = new DocumentSecurityPanel(s);
		p.onShow();
		p.changeFormRadio.setSelected(true);
		assertTrue(p.apply());
		assertEquals(2, s.getChangePermission());
	}
}

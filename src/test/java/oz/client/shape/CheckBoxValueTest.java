package oz.client.shape;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** A check box's value as scripts read it (GetValue: getEmptyName) and give it back (SetValue: setCaption). */
class CheckBoxValueTest {
	@Test
	void theValueReadBackTicksAndUnticksTheBox() {
		for (String value : new String[] { "", "agree" }) {
			CheckBox box = new CheckBox(null);
			box.setValue(value);
			box.setChecked(true);
			String on = box.getEmptyName();
			box.setChecked(false);
			String off = box.getEmptyName();
			assertEquals(value + "::true", on);
			box.setCaption(on);
			assertTrue(box.isChecked(), on);
			box.setCaption(off);
			assertFalse(box.isChecked(), off);
		}
	}
}

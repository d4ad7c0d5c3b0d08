package oz.client.shape;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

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

	/** A box read back from a page stream names its states as it did when written; one from before 5051 as a new box. */
	@Test
	void theValueSurvivesAPageStream() throws Exception {
		CheckBox box = new CheckBox(null);
		box.setValue("agree");
		box.setTrueText("Yes \uD83D\uDC4D");
		for (int version : new int[] { 6093, 5000 }) {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			box.write(new CJDataOutputStream(bo), version);
			CheckBox read = new CheckBox(null, new CJDataInputStream(bo.toByteArray()), version);
			read.setChecked(true);
			assertEquals(version == 6093 ? "Yes \uD83D\uDC4D" : "::true", read.getEmptyName(), "version " + version);
		}
	}
}

/*
 * Builds a page from a definition string, shows it in a CanvasView on the Swing event thread and
 * drives the Swing controls made for its form shapes as a user would. Each test then checks the
 * control, the shape behind it, or what a script wrote. Actions go through invokeAndWait, and an
 * empty invokeAndWait after an edit lets events queued during it run before the checks.
 */
package oz.viewer.pane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import oz.cframework.cp.client.OZDataManager;
import oz.client.ReportXmlParser;
import oz.client.font.ColorHex;
import oz.client.shape.Field;
import oz.client.shape.MaskedTextField;
import oz.client.shape.Project;
import oz.client.shape.ShapeNode;
import oz.client.shape.ShapeOwner;
import oz.client.shape.ShapePage;
import oz.client.shape.ink.ActionButton;
import oz.client.shape.ink.CheckBoxControl;
import oz.client.shape.ink.DateSpinner;
import oz.client.shape.ink.ShapeRadioButton;
import oz.client.shape.ink.TextScroller;
import oz.viewer.canvas.CanvasView;

/** The form controls of a shown page, driven as a user would, with their scripts. */
class FormControlsTest {
	/**
	 * Set by each show and searched by control; also painted and read for form data by some tests.
	 */
	private CanvasView view;

	private ShapePage show(String body) throws Exception {
		// The body is placed on a single 400 by 400 page.
		String xml = "<?xml version=\"1.0\"?><REPORT PAPERWIDTH=\"400\" PAPERHEIGHT=\"400\"><PAGE>" + body + "</PAGE></REPORT>";
		byte[] data = xml.getBytes(StandardCharsets.UTF_8);
		view = new CanvasView();
		// The parsed report is wrapped in a project and laid out before the view gets it; the view
		// is then sized and laid out on the event thread, after which control finds the page's
		// controls on its panel.
		ShapeOwner report = new ReportXmlParser(view, new OZDataManager(), null, 0, "", "en", false, "en", "t", 0, "S")
			.parse2(data, data.length);
		Project p = new Project(report, view);
		p.layout();
		SwingUtilities.invokeAndWait(() -> {
			view.setProject(p);
			view.setSize(600, 600);
			view.doLayout();
		});
		return view.getCurrentPage();
	}

	/**
	 * Returns the n-th component of the given type on the view's panel, counting from 0, or null
	 * when there are fewer. n is compared before it is decremented: for n = 1 the first match sees
	 * 1, leaves n at 0 and is skipped, and the second match is returned. The tests here expect the
	 * control of the shape defined last at index 0.
	 */
	private <T> T control(Class<T> type, int n) {
		for (Component c : view.getViewContext().panel.getComponents())
			if (type.isInstance(c) && n-- == 0)
				return type.cast(c);
		return null;
	}

	/**
	 * Returns the first shape on the page with the given name, or null when none matches.
	 */
	private ShapeNode shape(ShapePage page, String name) {
		for (Object o : page.shapes)
			if (((ShapeNode) o).getName().equals(name))
				return (ShapeNode) o;
		return null;
	}

	@Test
	void typedTextReachesTheShapeCutToMaxLength() throws Exception {
		ShapePage page = show("<TEXTFIELD NAME=\"code\" LEFT=\"10\" TOP=\"10\" WIDTH=\"100\" HEIGHT=\"20\" MAXLENGTH=\"3\"/>");
		TextScroller field = control(TextScroller.class, 0);
		SwingUtilities.invokeAndWait(() -> {
			try {
				javax.swing.text.Document doc = field.textField.getDocument();
				doc.insertString(0, "ab", null);
				doc.insertString(2, "cd", null); // would make 4 characters: refused whole
				// A single character fits and brings the text to three.
				doc.insertString(2, "c", null);
			} catch (javax.swing.text.BadLocationException e) {
				throw new IllegalStateException(e);
			}
		});
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("abc", field.textField.getText());
		// The shape holds the same text as its control.
		assertEquals("abc", ((MaskedTextField) shape(page, "code")).getText());
	}

	@Test
	void typedTextFollowsTheFieldsInputMask() throws Exception {
		ShapePage page = show("<TEXTFIELD NAME=\"tel\" LEFT=\"10\" TOP=\"10\" WIDTH=\"100\" HEIGHT=\"20\" FORMAT=\"###-AA\"/>");
		type(control(TextScroller.class, 0), "12x3bc");
		// The expected text shows the x dropped where a digit is due and the dash of the mask
		// supplied, so 12x3bc becomes 123-bc.
		assertEquals("123-bc", ((MaskedTextField) shape(page, "tel")).getText());
	}

	@Test
	void typingRunsTheFieldsValueChangedScript() throws Exception {
		ShapePage page = show("<TEXTFIELD NAME=\"status\" LEFT=\"10\" TOP=\"40\" WIDTH=\"100\" HEIGHT=\"20\"/>"
			+ "<TEXTFIELD NAME=\"who\" LEFT=\"10\" TOP=\"10\" WIDTH=\"100\" HEIGHT=\"20\"><SCRIPT NAME=\"OnValueChanged\" "
			+ "EVENTVALUE=\"GetPage().GetShape('status').SetValue('now ' + GetValue());\"/></TEXTFIELD>");
		type(control(TextScroller.class, 0), "Bo");
		// Control 0 is the field defined last, whose script writes into the other field.
		assertEquals("now Bo", ((MaskedTextField) shape(page, "status")).getText());
	}

	private void type(TextScroller field, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				field.textField.getDocument().insertString(0, text, null);
			} catch (javax.swing.text.BadLocationException e) {
				throw new IllegalStateException(e);
			}
		});
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	void scriptButtonSetsAnotherFieldAndItsControl() throws Exception {
		ShapePage page = show("<TEXTFIELD NAME=\"who\" LEFT=\"10\" TOP=\"10\" WIDTH=\"100\" HEIGHT=\"20\">Ann</TEXTFIELD>"
			+ "<TEXTFIELD NAME=\"status\" LEFT=\"10\" TOP=\"40\" WIDTH=\"100\" HEIGHT=\"20\"/>"
			+ "<SCRIPTBUTTON NAME=\"go\" LEFT=\"10\" TOP=\"70\" WIDTH=\"60\" HEIGHT=\"20\">Go<SCRIPT NAME=\"OnClick\" "
			+ "EVENTVALUE=\"GetPage().GetShape('status').SetValue('Hi ' + GetPage().GetShape('who').GetValue());\"/></SCRIPTBUTTON>");
		// The click runs the button's OnClick script on the event thread.
		SwingUtilities.invokeAndWait(() -> control(ActionButton.class, 0).doClick());
		assertEquals("Hi Ann", ((MaskedTextField) shape(page, "status")).getText());
		// Control 0 here belongs to the status field, so the scripted value must reach its control
		// as well as its shape.
		assertEquals("Hi Ann", control(TextScroller.class, 0).textField.getText());
	}

	@Test
	void scriptButtonSettingALabelPaintsThePageAgain() throws Exception {
		show("<LABEL NAME=\"status\" LEFT=\"10\" TOP=\"40\" WIDTH=\"100\" HEIGHT=\"20\"/><SCRIPTBUTTON NAME=\"go\" LEFT=\"10\" "
			+ "TOP=\"70\" WIDTH=\"60\" HEIGHT=\"20\">Go<SCRIPT NAME=\"OnClick\" EVENTVALUE=\"GetPage().GetShape('status').SetValue('Hi');\"/></SCRIPTBUTTON>");
		java.util.List<Component> dirty = new java.util.ArrayList<>();
		// The repaint manager is replaced to record every component asked to repaint, and reset in
		// finally so later tests do not record into this list.
		javax.swing.RepaintManager.setCurrentManager(new javax.swing.RepaintManager() {
			@Override
			public void addDirtyRegion(javax.swing.JComponent c, int x, int y, int w, int h) {
				dirty.add(c);
			}
		});
		try {
			SwingUtilities.invokeAndWait(() -> control(ActionButton.class, 0).doClick());
		} finally {
			javax.swing.RepaintManager.setCurrentManager(null);
		}
		// Setting the label's value from the script must mark the view itself for repainting.
		assertTrue(dirty.contains(view));
	}

	@Test
	void tickingACheckBoxRunsItsValueChangedScript() throws Exception {
		ShapePage page = show("<TEXTFIELD NAME=\"status\" LEFT=\"10\" TOP=\"40\" WIDTH=\"100\" HEIGHT=\"20\"/>"
			+ "<CHECKBOX NAME=\"ok\" LEFT=\"10\" TOP=\"10\" WIDTH=\"100\" HEIGHT=\"20\">OK<SCRIPT NAME=\"OnValueChanged\" "
			+ "EVENTVALUE=\"GetPage().GetShape('status').SetValue(GetName() + ' changed');\"/></CHECKBOX>");
		SwingUtilities.invokeAndWait(() -> control(CheckBoxControl.class, 0).doClick());
		// The script reads the check box's own name through GetName.
		assertEquals("ok changed", ((MaskedTextField) shape(page, "status")).getText());
	}

	@Test
	void choosingARadioOptionUnchecksTheRestOfItsGroup() throws Exception {
		ShapePage page = show("<RADIO NAME=\"a\" GROUPNAME=\"g\" INDEX=\"0\" LEFT=\"10\" TOP=\"10\" WIDTH=\"60\" HEIGHT=\"20\">A</RADIO>"
			+ "<RADIO NAME=\"b\" GROUPNAME=\"g\" INDEX=\"1\" LEFT=\"80\" TOP=\"10\" WIDTH=\"60\" HEIGHT=\"20\">B</RADIO>");
		// Control 1 belongs to the first radio and control 0 to the second, following the panel's
		// order.
		ShapeRadioButton first = control(ShapeRadioButton.class, 1), second = control(ShapeRadioButton.class, 0);
		SwingUtilities.invokeAndWait(first::doClick);
		SwingUtilities.invokeAndWait(second::doClick);
		Field a = (Field) page.shapes.get(0), b = (Field) page.shapes.get(1);
		// The shapes' enabled flag follows the choice: after the second click only b is on, and
		// the first control is no longer selected.
		assertFalse(a.getEnabled());
		assertTrue(b.getEnabled());
		assertFalse(first.isSelected());
	}

	@Test
	void aDefaultDateFieldStepsAndTakesAnAmPmPattern() throws Exception {
		show("<DATEFIELD NAME=\"d\" LEFT=\"10\" TOP=\"10\" WIDTH=\"100\" HEIGHT=\"20\">04/15/2025</DATEFIELD>");
		DateSpinner spinner = control(DateSpinner.class, 0);
		// A date field with no pattern of its own still gives a next value to step to.
		assertNotNull(spinner.getNextValue());
		SwingUtilities.invokeAndWait(() -> spinner.setDatePattern("date_yyyy-MM-dd hh:mm a"));
		// Hour and minute are followed by any run of non-space characters, since the AM/PM marker
		// depends on the locale.
		assertTrue(spinner.getTextField2().getText().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d \\S+"), spinner.getTextField2().getText());
	}

	@Test
	void theFormDataHoldsTheEnteredValues() throws Exception {
		show("<TEXTFIELD NAME=\"t\" LEFT=\"10\" TOP=\"10\" WIDTH=\"100\" HEIGHT=\"20\"/>"
			+ "<CHECKBOX NAME=\"c\" LEFT=\"10\" TOP=\"40\" WIDTH=\"100\" HEIGHT=\"20\">C</CHECKBOX>"
			+ "<CHOICE NAME=\"r\" LEFT=\"10\" TOP=\"70\" WIDTH=\"100\" HEIGHT=\"20\">North,South</CHOICE>");
		SwingUtilities.invokeAndWait(() -> {
			try {
				control(TextScroller.class, 0).textField.getDocument().insertString(0, "typed", null);
			} catch (javax.swing.text.BadLocationException e) {
				throw new IllegalStateException(e);
			}
			control(CheckBoxControl.class, 0).doClick();
			control(oz.client.shape.ink.ShapeComboBox.class, 0).setSelectedIndex(1);
		});
		SwingUtilities.invokeAndWait(() -> { });
		oz.client.util.CJOZAttributeList data = new oz.client.util.CJOZAttributeList();
		view.collectAttributes(view.getRoot(), data);
		// The values come in shape order: the typed text, y for the ticked box and the second item
		// of the choice.
		assertEquals("[typed, y, South]", data.values().toString());
	}

	@Test
	void aFailingScriptIsReportedThroughGlobalAndTheClickCompletes() throws Exception {
		show("<SCRIPTBUTTON NAME=\"go\" LEFT=\"10\" TOP=\"10\" WIDTH=\"60\" HEIGHT=\"20\">Go<SCRIPT NAME=\"OnClick\" "
			+ "EVENTVALUE=\"GetPage().GetShape('missing').SetValue('x');\"/></SCRIPTBUTTON>");
		java.io.ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();
		java.io.PrintStream old = System.err;
		// System.err is captured during the click and restored in finally.
		System.setErr(new java.io.PrintStream(err, true));
		try {
			SwingUtilities.invokeAndWait(() -> control(ActionButton.class, 0).doClick());
		} finally {
			System.setErr(old);
		}
		// The lookup of a missing shape is reported on System.err with this marker, and the click
		// still returns.
		assertTrue(err.toString().contains("<<Script Error reporting.>>"), err.toString());
	}

	@Test
	void aDrawScriptWritingAnotherFieldReachesItsControl() throws Exception {
		ShapePage page = show("<TEXTFIELD NAME=\"status\" LEFT=\"10\" TOP=\"40\" WIDTH=\"100\" HEIGHT=\"20\">old</TEXTFIELD>"
			+ "<CHECKBOX NAME=\"agree\" LEFT=\"10\" TOP=\"10\" WIDTH=\"100\" HEIGHT=\"20\">Agree<SCRIPT NAME=\"OnPostDraw\" "
			+ "EVENTVALUE=\"GetPage().GetShape('status').SetValue('box ' + GetValue());\"/></CHECKBOX>");
		// Drawing the page onto an image runs the check box's OnPostDraw, which writes into the
		// status field.
		SwingUtilities.invokeAndWait(() -> page.draw(new ColorHex(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).createGraphics(), 2)));
		SwingUtilities.invokeAndWait(() -> { });
		// The status control shows the text the script wrote, built from the box's unticked value.
		assertEquals("box ::false", control(TextScroller.class, 0).textField.getText());
	}

	@Test
	void theControlADrawScriptChangedRepaintsWithoutRunningItAgain() throws Exception {
		show("<TEXTFIELD NAME=\"status\" LEFT=\"10\" TOP=\"40\" WIDTH=\"100\" HEIGHT=\"20\" TRANSPARENT=\"true\"/>"
			+ "<CHECKBOX NAME=\"agree\" LEFT=\"10\" TOP=\"10\" WIDTH=\"100\" HEIGHT=\"20\">Agree<SCRIPT NAME=\"OnPostDraw\" "
			+ "EVENTVALUE=\"n = typeof n == 'number' ? n + 1 : 1; GetPage().GetShape('status').SetValue('run ' + n);\"/></CHECKBOX>");
		// n lives on between runs of the script, so it counts how often OnPostDraw ran.
		TextScroller status = control(TextScroller.class, 0);
		java.awt.Graphics g = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB).createGraphics();
		String[] shown = new String[2];
		SwingUtilities.invokeAndWait(() -> {
			g.setClip(0, 0, 600, 600);
			view.paint(g); // the window painted: the event runs
			shown[0] = status.textField.getText();
			g.setClip(status.getBounds()); // then the transparent control shows its new value
			view.paint(g);
			shown[1] = status.textField.getText();
		});
		assertTrue(shown[0].startsWith("run "), shown[0]);
		// The text after the clipped paint equals the first, so repainting only the status control
		// did not run OnPostDraw again, which would have raised the count.
		assertEquals(shown[0], shown[1]);
	}

	@Test
	void aTextFieldTakesItsShapesFontLikeTheLookAndFeelsWhenItsControlIsMade() throws Exception {
		show("<TEXTFIELD NAME=\"u\" LEFT=\"10\" TOP=\"10\" WIDTH=\"100\" HEIGHT=\"20\" FONTSIZE=\"12\" FONTSTYLE=\"UNDERLINE\"/>");
		javax.swing.text.AttributeSet a = ((javax.swing.JTextPane) control(TextScroller.class, 0).textField).getParagraphAttributes();
		// The control takes the shape's font, checked on its paragraph attributes: the Dialog
		// family and underline.
		assertEquals("Dialog", javax.swing.text.StyleConstants.getFontFamily(a));
		assertTrue(javax.swing.text.StyleConstants.isUnderline(a));
	}

	@Test
	void aChoiceGivesItsScriptTheChosenItem() throws Exception {
		ShapePage page = show("<TEXTFIELD NAME=\"status\" LEFT=\"10\" TOP=\"40\" WIDTH=\"100\" HEIGHT=\"20\"/>"
			+ "<CHOICE NAME=\"deck\" LEFT=\"10\" TOP=\"10\" WIDTH=\"100\" HEIGHT=\"20\">Car deck,\"Lounge, forward\",Sun deck<SCRIPT "
			+ "NAME=\"OnValueChanged\" EVENTVALUE=\"GetPage().GetShape('status').SetValue('to ' + GetValue());\"/></CHOICE>");
		SwingUtilities.invokeAndWait(() -> control(oz.client.shape.ink.ShapeComboBox.class, 0).setSelectedIndex(1));
		// The quoted item keeps its comma and loses its quotes, and the whole item reaches the
		// script through GetValue.
		assertEquals("to Lounge, forward", ((MaskedTextField) shape(page, "status")).getText());
	}
}

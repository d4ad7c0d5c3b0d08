/*
 * Tests in-place text editing with ChartPenOverlay. begin adds one TextEditor to the given view
 * and reports true; applyText puts text into it; key sends a KEY_PRESSED to the editor as if from
 * the text area inside its viewport. Ctrl+Enter writes the text to the shape with "\r\n" turned
 * into "\n" and removes the editor, while Escape leaves the shape's text as it was.
 */
package oz.client.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import oz.Bounds;
import oz.client.shape.ShapeOwner;
import oz.client.shape.TextShape;

/** Editing a text shape in place: Ctrl+Enter stores the text, Esc keeps the old one. */
class ChartPenOverlayTest {
	/**
	 * A TextShape under an owner built from nulls and empty values, with "old" as the text to
	 * compare against.
	 */
	private static TextShape shape() {
		TextShape text = new TextShape(new ShapeOwner(null, null, null, 0, "", "", "", false));
		text.setText("old");
		return text;
	}

	/** A key pressed in the editor's text area. */
	private static void key(JPanel view, int code, int modifiers) {
		// The editor is the view's only child, added by begin, so index 0 finds it.
		TextEditor editor = (TextEditor) view.getComponent(0);
		Component area = editor.getViewport().getView();
		editor.keyPressed(new KeyEvent(area, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	void ctrlEnterStoresTheTextAndEndsEditing() {
		TextShape text = shape();
		JPanel view = new JPanel(null);
		ChartPenOverlay editor = new ChartPenOverlay();
		// The shape is edited inside bounds 10,10 to 110,40 at scale 1.5.
		assertTrue(editor.begin(text, view, new Bounds(10, 10, 110, 40), 1.5));
		assertTrue(editor.isEditing());
		assertEquals(1, view.getComponentCount());
		editor.applyText("line 1\r\nline 2");
		key(view, KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);
		// The "\r\n" given to applyText is stored as "\n".
		assertEquals("line 1\nline 2", text.getText());
		assertFalse(editor.isEditing());
		assertEquals(0, view.getComponentCount());
	}

	@Test
	void escapeKeepsTheOldText() {
		TextShape text = shape();
		JPanel view = new JPanel(null);
		ChartPenOverlay editor = new ChartPenOverlay();
		editor.begin(text, view, new Bounds(10, 10, 110, 40), 1);
		editor.applyText("new");
		key(view, KeyEvent.VK_ESCAPE, 0);
		assertEquals("old", text.getText());
		assertFalse(editor.isEditing());
	}
}

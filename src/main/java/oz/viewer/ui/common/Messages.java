package oz.viewer.ui.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.border.Border;

/**
 * UI resources shared by the dialogs: texts from the bundle "resource.Message" (chosen by the
 * default locale, falling back to the base bundle), common borders, and small Swing helpers.
 */
public class Messages {
	/** One etched border, used under several names. */
	public static final Border border = BorderFactory.createEtchedBorder();
	public static final Border groupBorder = border;
	public static final Border titleBorder = border;
	public static final Border titledBorder = border;
	public static final Border panelBorder = border;
	public static final Border EDITOR_BORDER = BorderFactory.createLineBorder(Color.GRAY);

	/** The text for key; a key found in no bundle is returned as it is. */
	public static String get(String key) {
		try {
			return ResourceBundle.getBundle("resource.Message").getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/** Numeric codes are keys written as decimal text. */
	public static String get(int code) {
		return get(String.valueOf(code));
	}

	public static String getString(String key) {
		return get(key);
	}

	public static String getMessage(String key) {
		return get(key);
	}

	/** The text of an error code; the codes have none, so the key's text. */
	public static String getMessage(int code, String key) {
		return get(key);
	}

	/** Index of the first item from index from on whose text equals text, or -1. */
	public static int indexOfItem(JComboBox combo, int from, String text) {
		for (int i = Math.max(from, 0); i < combo.getItemCount(); i++) {
			if (String.valueOf(combo.getItemAt(i)).equals(text))
				return i;
		}
		return -1;
	}

	/** Selects the item whose text equals text; an editable combo shows text even if absent. */
	public static void selectItem(JComboBox combo, int from, String text) {
		int i = indexOfItem(combo, from, text);
		if (i >= 0)
			combo.setSelectedIndex(i);
		else if (combo.isEditable())
			combo.setSelectedItem(text);
	}

	public static void setComboValue(JComboBox combo, int from, String text) {
		selectItem(combo, from, text);
	}

	/** The text in the spinner's editor, as typed. */
	public static String getSpinnerValue(JSpinner spinner) {
		return editor(spinner).getText();
	}

	public static void setSpinnerValue(JSpinner spinner, String text) {
		editor(spinner).setText(text);
	}

	private static JFormattedTextField editor(JSpinner spinner) {
		return ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
	}

	/** Loads the dialog's controls from its fields (its public syncFields(false), if it has one). */
	public static void initDialog(Window dialog) {
		syncFields(dialog, false);
	}

	/** Stores the dialog's controls into its fields (its public syncFields(true), if it has one). */
	public static void commitDialog(Window dialog) {
		syncFields(dialog, true);
	}

	private static void syncFields(Window dialog, boolean save) {
		Method m;
		try {
			m = dialog.getClass().getMethod("syncFields", boolean.class);
		} catch (NoSuchMethodException e) {
			return;
		}
		try {
			m.invoke(dialog, save);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Places the dialog at (dx, dy) from its owner window's corner. The context is not needed. */
	public static void positionDialog(Object context, Window dialog, int dx, int dy) {
		Window owner = dialog.getOwner();
		if (owner != null)
			dialog.setLocation(owner.getX() + dx, owner.getY() + dy);
	}

	/** Centers the dialog on its owner window. */
	public static void placeDialog(Object context, Window dialog) {
		dialog.setLocationRelativeTo(dialog.getOwner());
	}

	/** A cursor from the image file name next to this class, hot spot top left; null if missing. */
	public static Cursor createCursor(String name, Component c) {
		URL url = Messages.class.getResource(name);
		if (url == null)
			return null;
		Toolkit tk = c.getToolkit();
		return tk.createCustomCursor(tk.getImage(url), new Point(0, 0), name);
	}

	public static Cursor loadCursor(String name, Component c) {
		return createCursor(name, c);
	}
}

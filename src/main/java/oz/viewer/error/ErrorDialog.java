package oz.viewer.error;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oz.viewer.resource.MessageCatalog;

/**
 * Error reports identified by a category code and an error code. The codes have no text in the
 * bundles, so the message shows the codes themselves, plus any detail text.
 */
public class ErrorDialog {
	public static void show(int category, int code) {
		show(category, code, null);
	}

	/** Shows the error modally (on the event dispatch thread; from any thread). */
	public static void show(int category, int code, String detail) {
		final String text = category + ":" + code + (detail == null ? "" : "\n" + detail);
		if (GraphicsEnvironment.isHeadless()) {
			System.err.println(text);
			return;
		}
		Runnable r = () -> JOptionPane.showMessageDialog(null, text, MessageCatalog.get("60012"),
				JOptionPane.ERROR_MESSAGE);
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		}
	}

	public static void showError(int category, int code) {
		show(category, code, null);
	}

	/** The flag does not change how the error is shown. */
	public static void showMessage(int category, int code, boolean flag) {
		show(category, code, null);
	}

	public static void showWithDetail(int category, int code, String detail) {
		show(category, code, detail);
	}

	public static void showErrorDetail(int category, int code, String detail) {
		show(category, code, detail);
	}

	/** One-line description: the exception class and its message. */
	public static String describe(Throwable t) {
		return String.valueOf(t);
	}

	public static String toMessage(Throwable t) {
		return describe(t);
	}

	public static String toDetail(Throwable t) {
		return describe(t);
	}

	/** Writes the error to the standard error stream; target and mode are not used. */
	public static void logError(Object code, String message, String detail, Object target, Object mode) {
		System.err.println(code + ": " + message + (detail == null || detail.isEmpty() ? "" : " " + detail));
	}
}

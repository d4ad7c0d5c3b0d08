package oz.client.shape.chart;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/** A part of a chart that scripts can reach: pieces, rows, series and labels. */
public interface TitleLabel {
	/** The script object of this part, created in the scope (null when the part has none). */
	Scriptable toScriptable(boolean create, Object scope);

	/** 0 top, 1 bottom, 2 X right, 3 X bottom, 4 Y top, 5 Y side, 11 legend title; -1 for no title. */
	int getLabelType();

	/** A new object of the command class for the part; the class (with its command superclasses) is
	 * defined in the scope on first use. */
	static Scriptable wrap(Class<? extends ScriptableObject> type, Object part, Object scope) {
		if (!(scope instanceof Scriptable)) return null;
		Scriptable s = (Scriptable) scope;
		Context cx = Context.enter();
		try {
			if (!ScriptableObject.hasProperty(s, type.getSimpleName())) ScriptableObject.defineClass(s, type, false, true);
			return cx.newObject(s, type.getSimpleName(), new Object[] { part });
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			Context.exit();
		}
	}
}

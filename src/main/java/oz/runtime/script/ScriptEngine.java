package oz.runtime.script;

import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.ScriptableObject;

import oz.OZ;
import oz.application.script.scriptobj.ZSODrawingContext;
import oz.client.shape.ShapeOwner;

/**
 * The report's script session over Rhino: one scope holding the report's event functions and the
 * host classes. Scripts run interpreted, on whatever thread calls run().
 */
public class ScriptEngine {
	public final Context context;
	public final ScriptableObject scope;
	public final long threadId = Thread.currentThread().getId();
	public Object lastResult;
	private ShapeOwner loaded;

	public ScriptEngine() {
		context = Context.enter();
		try {
			context.setOptimizationLevel(-1);
			scope = context.initStandardObjects();
			ScriptableObject.defineClass(scope, OZCPageCmd.class);
			ScriptableObject.defineClass(scope, ShapeCmd.class);
			ScriptableObject.defineClass(scope, ZSODrawingContext.class);
			ScriptableObject.putProperty(scope, "Global", Context.javaToJS(new Global(), scope));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			Context.exit();
		}
	}

	/** Defines the report's script functions and bind scripts (once per report); ReportTemplate is the report's object. */
	public void load(ShapeOwner report) {
		if (loaded == report)
			return;
		loaded = report;
		run(() -> {
			ScriptableObject.putProperty(scope, "ReportTemplate", report.toScriptObject(true));
			Map<String, String> all = new java.util.LinkedHashMap<>(report.scripts);
			all.putAll(report.bindScripts);
			for (Map.Entry<String, String> e : all.entrySet()) {
				try {
					context.evaluateString(scope, e.getValue(), e.getKey(), 1, null);
				} catch (RuntimeException ex) {
					OZ.SEND_ERROR(ex.getMessage());
				}
			}
		});
	}

	/** Runs the task with the engine's context entered on the current thread. */
	public void run(Runnable task) {
		ContextFactory.getGlobal().enterContext(context);
		try {
			task.run();
		} finally {
			Context.exit();
		}
	}

	/** The report scripts' Global object: errors caught inside a script are reported here. */
	public static class Global {
		public void _ERROR(String message) {
			OZ.SEND_ERROR(message);
		}
	}
}

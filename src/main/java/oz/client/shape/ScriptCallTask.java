/*
 * Runs a named script function as a Runnable. It looks the name up in the engine's scope and, when
 * it finds a function, calls it with the argument text, xVal, ctrlPressed and the button's script
 * object, storing the result in engine.lastResult.
 */
package oz.client.shape;

import oz.OZ;
import oz.DebugLog;

import org.mozilla.javascript.Function;

class ScriptCallTask implements Runnable {
	final oz.runtime.script.ScriptEngine engine;
	final String functionName;
	final String functionArgument;
	final int xVal;
	final boolean ctrlPressed;
	final ScriptButton button;

	ScriptCallTask(ScriptButton button, oz.runtime.script.ScriptEngine engine,String functionName,String functionArgument, int xVal,boolean ctrlPressed) {
		this.button = button;
		this.engine = engine;
		this.functionName = functionName;
		this.functionArgument = functionArgument;
		this.xVal = xVal;
		this.ctrlPressed = ctrlPressed;
	}

	public void run() {
		// Flags are captured before the call so that finally can restore them; bit 0x10000 is set
		// only while the function runs.
		final int flags = button.document.getEventFlags();
		try {
			engine.lastResult = null;
			Object obj = engine.scope.get(functionName, engine.scope);
			if (obj instanceof Function) {
				Function f = (Function)obj;
				Object [] functionArguments = new Object[4];
				functionArguments[0] = functionArgument;
				functionArguments[1] = Integer.valueOf((int)xVal);
				functionArguments[2] = Boolean.valueOf(ctrlPressed);
				functionArguments[3] = button.toScriptObject(true);
				button.document.setEventFlags(flags|0x10000);
				engine.lastResult = f.call(engine.context, engine.scope, engine.scope, functionArguments);
			}
		} catch (Throwable ex) {
			// Failures are reported and logged, not rethrown, and lastResult stays null if the
			// call did not finish.
			OZ.SEND_ERROR(ex.getMessage());
			DebugLog.printStackTrace_Debug(ex);
		} finally {
			button.document.setEventFlags(flags); //restore flags from the outer event
		}
	}
}

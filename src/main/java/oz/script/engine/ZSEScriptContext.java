package oz.script.engine;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

import oz.runtime.script.ScriptEngine;

/** What an event task calls a script with: the engine's context and scope, and the call's result. */
public class ZSEScriptContext {
	public final Context jsContext;
	public final Scriptable scope;
	public Object result;

	public ZSEScriptContext(ScriptEngine engine) {
		jsContext = engine.context;
		scope = engine.scope;
	}
}

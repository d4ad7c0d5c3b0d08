/*
 * Runs a named script event function for a shape with two arguments, a boolean and the shape's
 * script object, and stores the return value in context.result. The document's script flags gain
 * one bit chosen from the event type for the length of the call and are put back to the saved
 * value in the finally block.
 */
package oz.client.shape;

import oz.OZ;
import oz.DebugLog;
import oz.script.engine.ZSEScriptContext;

import org.mozilla.javascript.Function;

class ScriptEventTask implements Runnable
{


    ScriptEventTask(final ShapeNode shape, final ZSEScriptContext zsescriptcontext, final String s, final boolean flag, final int i)
    {
        this.shape = shape;
        context = zsescriptcontext;
        functionName = s;
        argument = flag;
        eventType = i;
    }

    public void run()
    {
        final int i = shape.document.getScriptFlags();
        try
        {
            // Cleared first, so a missing function or a failed call leaves result null rather than
            // a previous run's value.
            context.result = null;
            final Object obj = context.scope.get(functionName, context.scope);
            if (!(obj instanceof Function))
            {
                return;
            }
            final Function function = (Function)obj;
            final Object args[] = {
                Boolean.valueOf(argument), shape.toScriptObject(true)
            };
            // flag marking which event is running while the script executes
            int j = 0;
            if (eventType == 2229774)
            {
                j = 8192;
            }
            else
            if (eventType == 2229775)
            {
                j = 16384;
            }
            else
            if (eventType == 2229766)
            {
                j = 128;
            }
            else
            if (eventType == 2229771)
            {
                j = 1024;
            }
            else
            {
                // Any event type not listed falls back to bit 1.
                j = 1;
            }
            shape.document.setScriptFlags(i | j);
            context.result = function.call(context.jsContext, context.scope, context.scope, args);
        }
        catch (final Throwable throwable)
        {
            // Errors are reported and logged, not thrown to the caller; the flags are still
            // restored.
            OZ.SEND_ERROR(throwable.getMessage());
            DebugLog.printStackTrace_Debug(throwable);
            return;
        }
        finally
        {
            shape.document.setScriptFlags(i);
        }
    }

    final ShapeNode shape;
    final ZSEScriptContext context;
    final String functionName;
    final boolean argument;
    final int eventType;
}

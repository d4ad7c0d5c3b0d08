/*
 * Runs a named script input function for a shape, passing only the shape's script object, and
 * stores the return value in context.result. For the call's duration the document's script flags
 * carry one bit chosen from the event type, then the saved flags are restored in the finally
 * block.
 */
package oz.client.shape;

import oz.OZ;
import oz.DebugLog;
import oz.script.engine.ZSEScriptContext;

import org.mozilla.javascript.Function;

class ScriptInputTask implements Runnable
{


    ScriptInputTask(final ShapeNode shape, final ZSEScriptContext zsescriptcontext, final String s, final int i)
    {
        this.shape = shape;
        context = zsescriptcontext;
        functionName = s;
        eventType = i;
    }

    public void run()
    {
        final int i = shape.document.getScriptFlags();
        try
        {
            // Cleared first, so if the name is not a function or the call throws, result ends up
            // null.
            context.result = null;
            final Object obj = context.scope.get(functionName, context.scope);
            if (!(obj instanceof Function))
            {
                return;
            }
            final Function function = (Function)obj;
            final Object args[] = {
                shape.toScriptObject(true)
            };
            // flag marking which event is running while the script executes
            int j = 0;
            if (eventType == 2229762)
            {
                j = 2;
            }
            else
            if (eventType == 2229764)
            {
                j = 32;
            }
            else
            if (eventType == 2229765)
            {
                j = 64;
            }
            else
            if (eventType == 2229768)
            {
                j = 16;
            }
            else
            if (eventType == 2229767)
            {
                j = 8;
            }
            else
            if (eventType == 2229772)
            {
                j = 2048;
            }
            else
            if (eventType == 2229773)
            {
                j = 4096;
            }
            else
            if (eventType == 2230017)
            {
                j = 32768;
            }
            else
            {
                // Event types not listed fall back to bit 1; for example saved flags 0 with an
                // unlisted type give 1 during the call.
                j = 1;
            }
            // Uses OR, so bits already set in the document stay set, and restoring the saved value
            // afterwards drops only a bit this run added.
            shape.document.setScriptFlags(i | j);
            context.result = function.call(context.jsContext, context.scope, context.scope, args);
        }
        catch (final Throwable throwable)
        {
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
    final int eventType;
}

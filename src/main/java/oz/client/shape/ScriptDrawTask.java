/*
 * Runs a named script drawing function for a shape: it looks the function up in the script scope,
 * creates a ZSODrawingContext for the shape's document, starts it at the view and position, and
 * calls the function with that context and the shape's script object. While the call runs, the
 * document's script flags carry one extra bit chosen from mode; the finally block ends the drawing
 * context and restores the saved flags.
 */
package oz.client.shape;

import oz.OZ;
import oz.application.script.scriptobj.ZSODrawingContext;
import oz.client.font.ColorHex;
import oz.DebugLog;
import oz.script.engine.ZSEScriptContext;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

class ScriptDrawTask implements Runnable
{


    ScriptDrawTask(final ShapeNode shape, final ZSEScriptContext zsescriptcontext, final String s, final ColorHex color, final double d, final double d1, final int i)
    {
        this.shape = shape;
        context = zsescriptcontext;
        functionName = s;
        view = color;
        x = d;
        y = d1;
        mode = i;
    }

    public void run()
    {
        final int i = shape.document.getScriptFlags();
        Scriptable scriptable = null;
        try
        {
            final Object obj = context.scope.get(functionName, context.scope);
            // A missing or non-function name returns quietly; the finally block still runs but
            // finds no drawing context to end.
            if (!(obj instanceof Function))
            {
                return;
            }
            scriptable = context.jsContext.newObject(context.scope, "ZSODrawingContext", new Object[] {
                shape.document
            });
            ((ZSODrawingContext)scriptable).start(view, x, y);
            final Function function = (Function)obj;
            final Object args[] = {
                scriptable, shape.toScriptObject(true)
            };
            // flag marking which draw event is running while the script executes
            int j = 0;
            if (mode == 2229769)
            {
                j = 256;
            }
            else
            if (mode == 2229770)
            {
                j = 512;
            }
            else
            {
                j = 1;
            }
            // For example saved flags of 4 and mode 2229769 give 260 during the call, and 4 again
            // afterwards.
            shape.document.setScriptFlags(i | j);
            function.call(context.jsContext, context.scope, context.scope, args);
        }
        catch (final Throwable throwable)
        {
            // Errors are reported and logged, not thrown to the caller.
            OZ.SEND_ERROR(throwable.getMessage());
            DebugLog.printStackTrace_Debug(throwable);
            return;
        }
        finally
        {
            if (scriptable != null)
            {
                ((ZSODrawingContext)scriptable).end();
            }
            shape.document.setScriptFlags(i);
        }
    }

    final ShapeNode shape;
    final ZSEScriptContext context;
    final String functionName;
    final ColorHex view;
    final double x;
    final double y;
    final int mode;
}

/*
 * Models a button that draws a label and a frame and can call a script function through the
 * owner's script engine. Offsets, script text and two trailing strings under 2229771 and 2229786
 * live in props. The stream constructor reads the trailing strings under the same version tests
 * write uses, so the two stay aligned. runScript hands a ScriptCallTask to the engine and runs it
 * either on the current thread or on the Swing event thread, waiting for it to finish. paintFrame
 * and paintLabel are static and accept any FormInputShape.
 */
package oz.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import lombok.SneakyThrows;
import oz.Context;
import oz.OZ;
import oz.api.OZReportAPI;
import oz.cframework.cp.io.Environment;
import oz.client.font.ColorHex;
import oz.client.util.ShapePainter;
import oz.report.Reporter;
import oz.DebugLog;
import oz.runtime.script.ScriptEngine;

public class ScriptButton extends FormInputShape {
    private Reporter reporter;

    public ScriptButton(Document document) {
        super(document);

        setEmulateType(51);

        setOffsetX(1);
        setOffsetY(1);
        // Both trailing strings start empty, the same defaults the stream constructor gives older
        // files.
        setScript("");
        props = props.putString(2229771, "");
        props = props.putString(2229786, "");
    }

    public ScriptButton(ScriptButton originalScriptButton, Document document) {
        super(originalScriptButton, document);
    }

    public ScriptButton(Document document, CJDataInputStream in, int ozVersion) {
        this(document, in, ozVersion, null);
    }

    @SneakyThrows
    public ScriptButton(Document document, CJDataInputStream in, int ozVersion, Context unusedContext) {
        super(document, in, ozVersion, unusedContext);
        // A null context means offsets and script follow the superclass data. The trailing strings
        // use readUTF, matching writeUTF in write, while the script uses readString.
        if (unusedContext == null) {
            setOffsetX(in.readInt());
            setOffsetY(in.readInt());
            setScript(in.readString());

            // 2229771 is present from 5073 and 2229786 from 6093. A file at 6000 therefore reads
            // the first and sets the second to empty.
            if (ozVersion >= 5073) {
                props = props.putString(2229771, in.readUTF());
            } else {
                props = props.putString(2229771, "");    // set default
            }

            if (ozVersion >= 6093) {
                props = props.putString(2229786, in.readUTF());
            } else {
                props = props.putString(2229786, "");    // set default
            }
        } else {
            // Any other context only adds empty defaults for keys props lacks.
            if ( ! props.contains(2229771)) {
                props = props.putString(2229771, "");
            }
            if ( ! props.contains(2229786)) {
                props = props.putString(2229786, "");
            }
        }
    }

    @Override
    public Shape2 copy(Document newDocument) {
        onSetDirty();
        return new ScriptButton(this, newDocument);
    }

    @Override
    @SneakyThrows
    public void write(CJDataOutputStream out, int ozVersion) {
        // Each trailing string is written only for the versions that read it, after the base
        // fields, offsets and script.
        super.write(out, ozVersion);
        out.writeInt(getOffsetX());
        out.writeInt(getOffsetY());
        out.writeString(getScript());
        if (ozVersion >= 5073) {
            out.writeUTF(props.getString(2229771));
        }
        if (ozVersion >= 6093) {
            out.writeUTF(props.getString(2229786));
        }
    }

    @Override
    public String getDisplayText() {
        return "";
    }

    @Override
    public String getEmptyName() {
        return "";
    }

    @Override
    public void onPress(ColorHex graphics, double absXInForm, double absYInForm) {
        if (graphics.renderMode == 2 || graphics.renderMode == 3) {
            if (getFormView() != null) {
                paintBackdrop(graphics, absXInForm, absYInForm);
            }
            paintContent(graphics, true, absXInForm, absYInForm);
        }
    }

    @Override
    public void onDrag(ColorHex graphics, double absXInForm, double absYInForm) {
        if (graphics.renderMode == 2 || graphics.renderMode == 3) {
            paintContent(graphics, true, absXInForm, absYInForm);
        }
    }

    /**
     * The label is skipped for read-only buttons, but the frame is always drawn, grey unless
     * pressed.
     */
    public void paintContent(ColorHex graphics, boolean paintPressed, double absXInForm, double absYInForm) {
        if ( ! isReadOnly3()) {
            paintLabel(this, graphics, absXInForm, absYInForm);
        }
        paintFrame(this, graphics, paintPressed, absXInForm, absYInForm);
    }

    @Override
    public void paintBackdrop(ColorHex graphics, double absXInForm, double absYInForm) {
        // Acts only inside a form, filling the face white rather than with getBackgroundColor.
        if (getFormView() == null) {
            return;
        }

        if ( ! isReadOnly3()) {
            int color = OZ.rgb(255, 255, 255);
            graphics.fillRect(absXInForm, absYInForm, width, height, color);        // button face
        }
    }

    /**
     * Insets are padding plus, inside a form, half a brush line width and the margin per side:
     * hover on the left, disabled on the right, default on top and pressed on the bottom.
     */
    public static void paintFrame(FormInputShape originalShape, ColorHex graphics, boolean paintPressed, double absXInForm, double absYInForm) {
        double left = originalShape.getPaddingLeft();
        double right = originalShape.getPaddingRight();
        double top = originalShape.getPaddingTop();
        double bottom = originalShape.getPaddingBottom();

        if (originalShape.getFormView() != null) {
            // run time
            left = left + (originalShape.getHoverBrush().getLineWidth() / 2.0 + originalShape.getMarginLeft());
            right = right + (originalShape.getDisabledBrush().getLineWidth() / 2.0 + originalShape.getMarginRight());
            top = top + (originalShape.getDefaultBrush().getLineWidth() / 2.0 + originalShape.getMarginTop());
            bottom = bottom + (originalShape.getPressedBrush().getLineWidth() / 2.0 + originalShape.getMarginBottom());
        }

        int color = OZ.rgb(160, 160, 160);
        if (paintPressed) {
            color = originalShape.getFrameColor();
        }
        originalShape.paintOutline(graphics, absXInForm, absYInForm, left, top, right, bottom, color);
    }

    public static void paintLabel(FormInputShape originalShape, ColorHex graphics, double absXInForm, double absYInForm) {
        double effectiveX, effectiveY;
        double effectiveWidth, effectiveHeight;

        // Inside a form the label area is the shape shrunk by those brush halves and margins but
        // not by padding; at design time it is the whole shape.
        if (originalShape.getFormView() != null) {
            // run time
            effectiveX = absXInForm + originalShape.getHoverBrush().getLineWidth() / 2.0 + originalShape.getMarginLeft();
            effectiveWidth = originalShape.getWidth() - originalShape.getHoverBrush().getLineWidth() / 2.0 - originalShape.getDisabledBrush().getLineWidth() / 2.0 - originalShape.getMarginLeft() - originalShape.getMarginRight();
            effectiveY = absYInForm + originalShape.getDefaultBrush().getLineWidth() / 2.0 + originalShape.getMarginTop();
            effectiveHeight = originalShape.getHeight() - originalShape.getDefaultBrush().getLineWidth() / 2.0 - originalShape.getPressedBrush().getLineWidth() / 2.0 - originalShape.getMarginTop() - originalShape.getMarginBottom();
        } else {
            // design time
            effectiveX = absXInForm;
            effectiveWidth = originalShape.getWidth();
            effectiveY = absYInForm;
            effectiveHeight = originalShape.getHeight();
        }

        ShapePainter.drawLabel(originalShape, graphics, effectiveX, effectiveY, effectiveWidth, effectiveHeight);
    }

    public int getOffsetX() {
        return props.getInt(2229521);
    }

    public void setOffsetX(int val) {
        props = props.putInt(2229521, val);
    }

    public int getOffsetY() {
        return props.getInt(2229522);
    }

    public void setOffsetY(int val) {
        props = props.putInt(2229522, val);
    }

    public String getScript() {
        return props.getString(2229523);
    }

    public void setScript(String val) {
        props = props.putString(2229523, val);
    }

    /**
     * Returns the same light grey whatever props hold.
     */
    @Override
    public int getBackgroundColor() {
        return OZ.rgb(240, 240, 240);
    }

    /**
     * Does nothing unless 2229786 holds a non-empty function name and the owner has a script
     * engine. isScript, cmdButton and btnName are passed through to ScriptCallTask.
     */
    public void runScript(boolean isScript, int cmdButton, String btnName) {
        if ( ! props.contains(2229786)) {
            return;
        }

        String functionName = props.getString(2229786);
        if (functionName.length() == 0) {
            return;
        }

        ScriptEngine engine = this.owner.getScriptEngine();
        if (engine == null) {
            return;
        }

        Runnable r = new ScriptCallTask(this, engine, functionName, btnName, cmdButton, isScript);

        // Runs at once in API mode, on the event dispatch thread, or on the engine's own thread.
        // Otherwise invokeAndWait blocks this thread until the event thread has run the task. An
        // interruption or an exception thrown by the task is reported through SEND_ERROR and the
        // debug log, not rethrown.
        if (OZReportAPI.isAPI() ||
                SwingUtilities.isEventDispatchThread() ||
                (engine.threadId == Thread.currentThread().getId())) {
            r.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(r);
            } catch (InterruptedException ex) {
                OZ.SEND_ERROR(ex.getMessage());
                DebugLog.printStackTrace_Debug(ex);
            } catch (InvocationTargetException ex) {
                OZ.SEND_ERROR(ex.getMessage());
                DebugLog.printStackTrace_Debug(ex);
            }
        }
    }

    public void reportEvent(String name, String text) {
        // Outside a form, or with no reporter, the event is dropped; endReport follows the same
        // rule.
        if ( ! Environment.s_beForm) {
            return;
        }
        if (reporter != null) {
            reporter.report(name, text);
        }
    }

    public void endReport() {
        if ( ! Environment.s_beForm) {
            return;
        }
        if (reporter != null) {
            reporter.finish();
        }
    }

    public Reporter getReporter() {
        return reporter;
    }
}

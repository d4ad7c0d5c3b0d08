/*
 * Wraps a plugin object whose class is looked up by simple name under the oz.ucomp package, and
 * reaches every plugin feature by reflection so that each method still works when the plugin lacks
 * that feature. create or initialize must run first to set implClass and impl. Until impl is
 * non-null, most calls return a neutral result such as false, null, an empty string or the
 * unchanged TextSize size, and paint does nothing. Reflection failures are swallowed, while stream
 * errors in writeState and readState propagate through rethrow.
 */
package oz.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.awt.Graphics2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

import oz.OZ;
import oz.ObjectList;
import oz.client.PageDimensions;
import oz.client.event.Event;
import oz.client.font.ColorHex;
import oz.client.font.ExportContext;
import oz.client.font.PrintableTextGraphic;
import oz.viewer.resource.MessageCatalog;

public class PluginShape
{
    private String label = "";
    private Class implClass = null;

    /**
     * The plugin object. It is null when none was created, and a readState call that finds no
     * saved plugin also sets it back to null.
     */
    public Object impl = null;

    private boolean loadImplClass(String dll_path, String work_path, String class_name)
    {
        // reset clears both fields first, so a failed or blank load never leaves an earlier plugin
        // in place.
        reset();
        if (OZ.isBlank(class_name)) return false;

        try
        {
            // Any failure here, including a missing class, is reported with the full class name
            // and makes the method return false.
            implClass = Class.forName("oz.ucomp." + class_name);
            return true;
        }
        catch (Throwable gx)
        {
            String msg = MessageCatalog.getMessage("61038");
            msg += " - ";
            OZ.SEND_ERROR(msg + "oz.ucomp." + class_name);
        }

        impl = null;
        return false;
    }

    public boolean create(String dll_path, String work_path, String class_name, String extra_param)
    {
        return initialize(dll_path, work_path, class_name, extra_param, null);
    }

    /**
     * Returns true as soon as the class loads, even if no instance could be made, so callers must
     * still check impl. With an instance, the static GetCopyInstance(Object) builds the copy.
     * Without one, the static GetNewInstance() builds a fresh object, which is then given the work
     * path, the DLL path and the extra parameter.
     */
    public boolean initialize(String dll_path, String work_path, String class_name, String extra_param, Object instance)
    {
        if (!loadImplClass(dll_path, work_path, class_name))
        {
            return false;
        }

        if (instance != null)
        {
            try
            {
                // getDeclaredMethod finds the method only if implClass itself declares it, and
                // invoke with a null target works only for a static method.
                Method m = implClass.getDeclaredMethod("GetCopyInstance", Object.class);
                if (m != null) impl = m.invoke(null, instance);
            }
            catch (Throwable gx)
            {
            }
        }
        else
        {
            try
            {
                Method m = implClass.getDeclaredMethod("GetNewInstance");
                if (m != null)
                {
                    impl = m.invoke(null);

                    if (impl != null)
                    {
                        // Each setter call has its own try block, so a plugin that lacks one
                        // setter still receives the others.
                        try
                        {
                            m = impl.getClass().getMethod("setWorkPath", String.class);
                            if (m != null) m.invoke(impl, work_path);
                        }
                        catch (Throwable gx)
                        {
                        }

                        try
                        {
                            m = impl.getClass().getMethod("setDLLPath", String.class);
                            if (m != null) m.invoke(impl, dll_path);
                        }
                        catch (Throwable gx)
                        {
                        }

                        try
                        {
                            m = impl.getClass().getMethod("setExtraParam", String.class);
                            if (m != null) m.invoke(impl, extra_param);
                        }
                        catch (Throwable gx)
                        {
                        }
                    }
                }
            }
            catch (Throwable gx)
            {
            }
        }

        return true;
    }

    private void reset()
    {
        impl = null;
        implClass = null;
    }

    public boolean setAttribute(String element, String value)
    {
        // setAttr must return a Boolean. A missing method, a thrown exception or a null return,
        // which fails on unboxing, all give false.
        if (impl == null) return false;

        try
        {
            Method m = impl.getClass().getMethod("setAttr", String.class, String.class);
            if (m == null) return false;

            return (Boolean)m.invoke(impl, element, value);
        }
        catch (Throwable gx)
        {
        }

        return false;
    }

    public Object getAttribute(String element)
    {
        if (impl == null) return null;

        try
        {
            Method m = impl.getClass().getMethod("getAttr", String.class);
            if (m == null) return null;

            // A non-String result fails the cast and, like any other failure, gives null.
            return (String)m.invoke(impl, element);
        }
        catch (Throwable gx)
        {
        }

        return null;
    }

    /**
     * Layout: a boolean saying whether a plugin exists, then, if it does, an int length followed
     * by that many bytes from writeMe.
     */
    public void writeState(CJDataOutputStream sos, int version)
    {
        try
        {
            if (impl == null)
            {
                sos.writeBoolean(false);
            }
            else
            {
                sos.writeBoolean(true);

                try
                {
                    Method m = impl.getClass().getMethod("writeMe", OutputStream.class);

                    if (m != null)
                    {
                        // The plugin writes into memory first, so its length can be written ahead
                        // of its bytes.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        m.invoke(impl, baos);
                        sos.writeInt(baos.size());
                        sos.write(baos.toByteArray());
                    }
                    else
                    {
                        sos.writeInt(0);
                    }
                }
                catch (Throwable gx)
                {
                    // If writeMe throws, no plugin bytes have reached sos yet, so a zero length
                    // keeps the layout readable.
                    sos.writeInt(0);
                }
            }
        }
        catch (Throwable ibx)
        {
            throw rethrow(ibx);
        }
    }

    public void readState(CJDataInputStream sis, int version)
    {
        try
        {
            // The bytes are consumed even when impl is null, which leaves the stream positioned
            // after this block. A length of 0 or less reads nothing more.
            if (sis.readBoolean())
            {
                int len = sis.readInt();

                if (len > 0)
                {
                    byte[] bytes = readBytes(sis, len);

                    if (impl != null)
                    {
                        try
                        {
                            // A failure inside readMe is ignored, and the bytes already read stay
                            // consumed.
                            Method m = impl.getClass().getMethod("readMe", InputStream.class);

                            if (m != null)
                            {
                                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                                m.invoke(impl, bais);
                            }
                        }
                        catch (Throwable gx)
                        {
                        }
                    }
                }
            }
            else
            {
                // A false flag means no plugin was saved, so any current plugin is dropped.
                impl = null;
            }
        }
        catch (Throwable ibx)
        {
            throw rethrow(ibx);
        }
    }

    public void paint(ColorHex g, double x0, double y0, TextSize ts)
    {
        // Only ExportContext graphics are painted. A PrintableTextGraphic goes to the plugin's
        // nine-argument print and returns there, whether or not the call succeeds. Other contexts
        // try paintEx with all three extras and fall back to the seven-argument paint, which
        // receives only getExtra1().
        if (impl == null) return;

        if (!(g instanceof ExportContext)) return;
        ExportContext eg = (ExportContext)g;

        if (g instanceof PrintableTextGraphic)
        {
            try
            {
                Method m = impl.getClass().getMethod("print", Graphics2D.class, String.class,
                        double.class, double.class, double.class, double.class,
                        double.class, double.class, double.class);

                if (m != null) m.invoke(impl, eg.getGraphics2D(), ts.getText(), x0, y0, ts.getWidth(), ts.getHeight(), eg.getExtra1(), eg.getExtra2(), eg.getExtra3());
            }
            catch (Throwable gx)
            {
            }

            return;
        }

        try
        {
            // findMethod returns null for a missing paintEx so the fallback can run, whereas
            // getMethod for paint throws and the exception is swallowed.
            Method m = findMethod(impl.getClass(), "paintEx", Graphics2D.class, String.class,
                    double.class, double.class, double.class, double.class,
                    double.class, double.class, double.class);

            if (m != null)
            {
                m.invoke(impl, eg.getGraphics2D(), ts.getText(), x0, y0, ts.getWidth(), ts.getHeight(), eg.getExtra1(), eg.getExtra2(), eg.getExtra3());
                return;
            }

            m = impl.getClass().getMethod("paint", Graphics2D.class, String.class,
                    double.class, double.class, double.class, double.class, double.class);

            if (m == null) return;

            m.invoke(impl, eg.getGraphics2D(), ts.getText(), x0, y0, ts.getWidth(), ts.getHeight(), eg.getExtra1());
        }
        catch (Throwable gx)
        {
        }
    }

    public PageDimensions computeSize(ColorHex g, TextSize ts)
    {
        // The TextSize size is the result whenever there is no plugin, no ExportContext or no
        // working getAutosize.
        double width = ts.getWidth();
        double height = ts.getHeight();

        if (impl == null) return new PageDimensions(width, height);

        double[] ds;
        if (g instanceof ExportContext)
        {
            ExportContext eg = (ExportContext)g;

            try
            {
                Method m = impl.getClass().getMethod("getAutosize", Graphics2D.class, String.class, double.class, double.class);
                if (m != null)
                {
                    // getAutosize must return at least two doubles, width and then height. Any
                    // other result throws, and the unchanged size is used instead.
                    ds = (double[])m.invoke(impl, eg.getGraphics2D(), ts.getText(), width, height);
                    return new PageDimensions(ds[0], ds[1]);
                }
            }
            catch (Throwable gx)
            {
            }
        }

        return new PageDimensions(width, height);
    }

    public boolean accepts(Event e, int point_type)
    {
        // Never accepts any event.
        return false;
    }

    public String getTooltip(double x, double y)
    {
        if (impl == null) return "";

        try
        {
            Method m = impl.getClass().getMethod(
                    "getTooltip", double.class, double.class
            );

            if (m == null) return "";
            return (String)m.invoke(impl, x, y);
        }
        catch (Throwable gx)
        {
        }

        return "";
    }

    /**
     * Asks the plugin to split itself at the given position and width, preferring splitBindEx,
     * which also receives n_lines, over splitBind. Each returned element adds one entry to drops,
     * in order. A non-null piece becomes a new wrapper whose class is loaded from class_name, and
     * a null piece adds null, so positions line up with the plugin's array. An exception part way
     * through leaves the entries already added in drops.
     */
    public void splitInto(String dll_path, String work_path, String class_name, ColorHex g, TextSize ts, ObjectList drops, double y0, int n_lines, double caret_x, double width)
    {
        if (impl == null) return;

        if (!(g instanceof ExportContext)) return;
        ExportContext eg = (ExportContext)g;

        Object[] impls = null;

        try
        {
            Method m = findMethod(impl.getClass(), "splitBindEx", Graphics2D.class, String.class, double.class, int.class, double.class, double.class);
            if (m != null)
            {
                impls = (Object[])m.invoke(impl, eg.getGraphics2D(), ts.getText(), y0, n_lines, caret_x, width);
            }
            else
            {
                m = impl.getClass().getMethod("splitBind", Graphics2D.class, String.class, double.class, double.class, double.class);
                if (m != null)
                {
                    impls = (Object[])m.invoke(impl, eg.getGraphics2D(), ts.getText(), y0, caret_x, width);
                }
            }

            if (impls != null)
            {
                for (int i = 0; i < impls.length; i++)
                {
                    Object o = impls[i];
                    if (o != null)
                    {
                        PluginShape ps = new PluginShape();
                        // loadImplClass resets impl, so the piece must be assigned only
                        // afterwards.
                        ps.loadImplClass(dll_path, work_path, class_name);
                        ps.impl = o;

                        drops.add(ps);
                    }
                    else
                    {
                        drops.add(null);
                    }
                }
            }
        }
        catch (Throwable gx)
        {
        }
    }

    // Looks up a public method, giving null when the class does not declare it.
    private static Method findMethod(Class<?> c, String name, Class<?>... types)
    {
        try
        {
            return c.getMethod(name, types);
        }
        catch (NoSuchMethodException nx)
        {
            return null;
        }
    }

    // Reads up to len bytes, growing the buffer only as data actually arrives.
    private static byte[] readBytes(CJDataInputStream sis, int len) throws Exception
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The buffer is capped at 8192 bytes so a large declared length is not allocated up front.
        // For example, len 20000 is read as 8192, 8192 and 3616 bytes when each read fills its
        // request.
        byte[] buf = new byte[Math.min(len, 8192)];
        int remaining = len;
        while (remaining > 0)
        {
            int n = sis.read(buf, 0, Math.min(remaining, buf.length));
            // End of stream ends the loop early, so the result may be shorter than len.
            if (n <= 0) break;
            baos.write(buf, 0, n);
            remaining -= n;
        }
        return baos.toByteArray();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The unchecked cast is erased, so callers can write throw rethrow(x) and the original
        // Throwable escapes as it is.
        throw (T)thrown;
    }
}

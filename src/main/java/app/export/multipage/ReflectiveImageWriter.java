/*
 * Adapts the ImageWriter interface to an external multipage writer class that is loaded by name
 * and driven through its start, addpage and end methods by reflection. A single image goes through
 * writeImage, which runs start, addpage and end against its own FileOutput and then closes it. A
 * page sequence calls open, then addPage for each page, then close; these three share the stream
 * field. Errors from open, addPage and close are wrapped in ExportException, while the constructor
 * and writeImage rethrow the original throwable unchanged.
 */
package app.export.multipage;

import common.io.file.FileOutput;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import oz.ExportException;
import oz.util.ImageWriter;

class ReflectiveImageWriter extends ImageWriter
{
    Method startMethod;
    Method addPageMethod;
    Method endMethod;
    Object writerInstance;
    private OutputStream stream;
    public String fileName;

	/**
	 * The three methods are resolved before the instance is created, so a class without any of
	 * them fails here with NoSuchMethodException instead of on the first write; the class also
	 * needs a public no-argument constructor.
	 */
	protected ReflectiveImageWriter(String className)
    {
		try
        {
			Class cls = Class.forName(className);
			startMethod = cls.getMethod("start", new Class[]{OutputStream.class});
			addPageMethod = cls.getMethod("addpage", new Class[]{int.class, BufferedImage.class});
			endMethod = cls.getMethod("end");
			writerInstance = cls.newInstance();
		}
		catch (Throwable t)
        {
            throw sneakyThrow(t);
		}
	}

	@Override
	public void setPageSize(int pageType, int pageSize)
    {
	}

	@Override
	public void writeImage(String fileName, Hashtable properties, BufferedImage image)
    {
        // The stream is closed in the finally block even when a reflective call fails, and errors
        // from close are swallowed so they cannot replace the original failure.
        OutputStream os;
        try
        {
            os = null;
            try
            {
                os = new FileOutput(fileName, properties);
                // Turns off ImageIO's disk cache, so images are buffered in memory rather than in
                // temporary files; this is a process-wide ImageIO setting.
                ImageIO.setUseCache(false);
                startMethod.invoke(writerInstance, new Object[]{os});
                addPageMethod.invoke(writerInstance, new Object[]{new Integer(0), image});
                endMethod.invoke(writerInstance, new Object[0]);
            }
            finally
            {
                if (os != null)
                    try
                    {
                        os.close();
                    }
                    catch (Exception exception) {}
            }
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
		}
	}

	/**
	 * Keeps the opened stream in the field for the addPage and close calls that follow. If start
	 * fails, the stream is closed before the error is wrapped, so the file handle is not left
	 * open.
	 */
	@Override
	public void open(String fileName, Hashtable properties)
    {
        try
        {
            this.fileName = fileName;

            stream = new FileOutput(fileName, properties);
            startMethod.invoke(writerInstance, new Object[]{stream});
		}
		catch (Throwable t)
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (Exception e) {}
            }
            throw new ExportException(t);
        }
	}

	@Override
	public void addPage(int pageType, BufferedImage image)
    {
		try
        {
			// The caller's pageType is passed to addpage as its integer page argument, where
			// writeImage always passes 0.
			addPageMethod.invoke(writerInstance, new Object[]{new Integer(pageType), image});
		}
		catch (Throwable t)
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (Exception e) {}
            }
            throw new ExportException(t);
        }
    }

	@Override
	public void close()
    {
		try
        {
			// end runs before the stream is closed so the writer can finish its output; the
			// finally block closes the stream even when end throws.
			endMethod.invoke(writerInstance, null);
		}
		catch (Throwable t)
        {
            throw new ExportException(t);
        }
        finally
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (Exception e) {}
            }
        }
	}

	@Override
	public BufferedImage prepareImage(BufferedImage i)
    {
		return i;
	}

	// rethrows any throwable, checked or not, without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
		throw (T) thrown;
	}
}

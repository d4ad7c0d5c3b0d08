/*
 * A store backed by a file writer. The named constructor opens a FileDataWriter on the given name,
 * or on a generated name when none is given. The no-argument constructor leaves both the name and
 * the writer null until setStream supplies a writer. load reads only indexes, page headers and the
 * byte count, and page bodies come later through loadPages. deleteFile closes the writer before it
 * removes the file.
 */
package oz.f.store;

import common.io.CJDataInputStream;
import common.io.StreamException;
import common.io.file.FileHandle;

import java.io.File;
import java.io.IOException;

import oz.OZ;
import oz.net.io.DataWriter;
import oz.net.io.FileDataWriter;
import app.sheet.model.IdGenerator;
import oz.util.id.IdSource;

public class FileStore extends BaseStore {

  private String fileName;
  private int bufferSize = 4096;

  public FileStore() {
  }

  public FileStore(String fileName) {
    IdGenerator idfactory = new IdGenerator();

    // A null or empty name is replaced by one the generator builds from IdSource.nextId().
    if (fileName == null || "".equals(fileName)) {
      this.fileName = idfactory.generate(IdSource.nextId());
    } else {
      this.fileName = fileName;
    }

    if (stream == null) {
      stream = new FileDataWriter(this.fileName);

      if (stream == null) {
        throw new StreamException("out of memory");
      }
    }
  }

  public String getFileName() {
    return fileName;
  }

  @Override
  public void loadPages(CJDataInputStream in, int closeFlag) {
    // mode 2: block spans are shifted by the data already written to the stream
    if (closeFlag == 2) {
      // Needs a non-null writer. The value each page returns from loadBlocks is added to the
      // running offset before the next page is read.
      int offset = stream.size();

      for (int i = 0; i < pages.size(); i++) {
        Page p = (Page) pages.get(i);
        offset += p.loadBlocks(in, offset);
      }
    } else {
      for (int i = 0; i < pages.size(); i++) {
        Page p = (Page) pages.get(i);
        p.load(in);
      }
    }
  };

  @Override
  public void load(CJDataInputStream in) {
    try {
      // read indexes
      readIndexes(in);

      // read page headers
      readPages(in);

      count = in.readInt();
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public void write(byte[] buff, int bytes) {
    stream.write(buff, 0, bytes);
  }

  @Override
  public void close() {
    // Flushes before closing and then drops the writer, so a second close does nothing.
    if (stream != null) {
      stream.flush();
      stream.close();
      stream = null;
    }
  }

  @Override
  public void setStream(DataWriter stream) {
    this.stream = stream;
  }

  @Override
  public void deleteFile() {
    try {
      File ts = null;

      // A store built without a name has no file to delete.
      if (fileName == null)
        return;

      try {
        ts = new FileHandle(fileName);

        if (ts.exists()) {
          if (stream != null)
            stream.close();

          if (!ts.delete()) {
            // A failed delete is reported through OZ.SEND_ERROR and is not thrown.
            OZ.SEND_ERROR("Fail to delete " + fileName);
          }
        }

      } catch (SecurityException ex) {
        // A SecurityException becomes an IOException, which rethrow then passes on unchecked.
        throw new IOException("Fail to delete " + fileName + ": " + ex.getMessage());
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}

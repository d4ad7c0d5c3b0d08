/*
 * A store whose writer comes from outside through setStream; load reads indexes, page headers and
 * the byte count, but no bodies.
 */
package oz.f.store;

import common.io.CJDataInputStream;

import oz.net.io.DataWriter;

public class StreamStore extends BaseStore {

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
    if (stream != null) {
      // Closes without flushing and then drops the writer, so a repeat close does nothing.
      stream.close();
      stream = null;
    }
  }

  @Override
  public void setStream(DataWriter stream) {
    this.stream = stream;
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}

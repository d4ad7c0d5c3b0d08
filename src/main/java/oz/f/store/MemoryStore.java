/*
 * A store that keeps its data in memory: the constructor wraps a ByteArrayWriter in a
 * TypedDataOutput, and load copies the whole input into it. load expects, in order, indexes, page
 * headers, the body byte count, page bodies, and then exactly that many raw bytes.
 */
package oz.f.store;

import common.io.CJDataInputStream;
import common.io.StreamException;

import oz.OZByteArray;
import oz.net.io.ByteArrayWriter;
import oz.net.io.DataWriter;
import oz.net.io.TypedDataOutput;

public class MemoryStore extends BaseStore {

  public MemoryStore() {
    stream = new TypedDataOutput(new ByteArrayWriter());

    if (stream == null) {
      throw new StreamException("[Basic] : create outstream fail");
    }
  }

  public OZByteArray getBytes() {
    if (stream != null)
      return stream.toOZByteArray();
    return null;
  }

  @lombok.SneakyThrows
  public void readBody(CJDataInputStream in) {
    OZByteArray ts = new OZByteArray();

    ts.length(4096);

    if (ts == null) {
      throw new StreamException("out of memory");
    }

    int rdlen = 0;
    int oneRead = 0;
    int total = 0;

    // Copies exactly count bytes through a 4096-byte buffer; with count 10000 the reads ask for
    // 4096, 4096 and then 1808 bytes. A count of zero copies nothing.
    while (total != count) {
      ts.setPosition(0);

      if (count - total > 4096) {
        rdlen = in.read(ts, 0, 4096);
      } else {
        rdlen = in.read(ts, 0, count - total);
      }

      ts.setPosition(0);

      // A negative read length means the input ended before count bytes arrived.
      if (rdlen < 0) {
        throw new StreamException("[Error]: ReadBody => read error");
      }

      total += rdlen;
      stream.write(ts, 0, rdlen);
    }

    // The writer is closed once the body has been copied.
    close();
  }

  @Override
  public void load(CJDataInputStream in) {
    try {
      // read indexes
      readIndexes(in);

      // read page headers
      readPages(in);

      count = in.readInt();

      // read page bodies
      loadPages(in, 3);

      // Must come after loadPages, because the raw body follows the page bodies; it relies on the
      // count read just above.
      readBody(in);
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
    try {
      stream.close();
    } catch (Exception ex) {
    }
  }

  @Override
  public void setStream(DataWriter stream) {
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}

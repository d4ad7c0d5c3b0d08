package common.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import common.io.zip.InflateUtil;
import oz.OZByteArray;

/**
 * Read data encoded as a series of blocks, where a block is the size of the
 * data as 4 bytes (little endian, signed int) followed by the data.
 * Each block is inflated before it is buffered.
 */
public class BlockInflateInputStream extends FilterInputStream {

  private OZByteArray buffer;
  private int bufferSize;

  public BlockInflateInputStream(InputStream in) {
    this(in, false, 4096);
  }

  /**
   * Use the specified stream as a source.
   *
   * @param in
   *            The source input stream.
   *
   */
  public BlockInflateInputStream(InputStream in, boolean inferSize) {
    this(in, inferSize, 4096);
  }

  /**
   * Use the specified stream as a source.
   *
   * @param in
   *            The source input stream.
   * @param inferSize
   * 	        unused
   * @param size
   *            The initial buffer size
   */
  public BlockInflateInputStream(InputStream in, boolean inferSize, int size) {
    super(in);
    buffer = new OZByteArray();
    bufferSize = size;
  }

  private byte[] singleByte = new byte[1];

  @Override
  public int read() throws IOException {
    if(read(singleByte, 0, 1) == -1){
      return -1;
    } else {
      return (int)singleByte[0] & 0xff;
    }
  }

  @Override
  public int read(byte a[]) throws IOException {
    return readBuffered(a, 0, a.length, -1);
  }

  @Override
  public int read(byte[] target, int offset, int length) throws IOException {
    return readBuffered(target, offset, length, -1);
  }

  public int readBuffered(byte[] target, int offset, int length, int remain) throws IOException {
    if(target == null) {
      throw new IOException("byte[] is Null point exception");
    }
    
    while (bufferShortfall(length) != 0) {
      if (readNextBlock() < 0) {
        if (buffer.position() >= buffer.length()) {
          return -1;
        } else {
          break;
        }
      }
    }

    if (buffer.length() < 1) {
      return 0;
    }

    int countRead = 0;

    length = Math.min(length, buffer.length() - buffer.position());
    if (length > 0) {
      try {
        countRead = buffer.position();
        buffer.readBytes(target, offset, length);
        countRead = buffer.position() - countRead;
      } catch (Error e) {
      }
    }

    return countRead;
  }

  @Override
  public void close() {
    try {
      super.close();
    } catch (IOException e) {
    }
  }

  @Override
  public int available() throws IOException {
      if(buffer.length() > buffer.position()) {
        return 1;
      } else {
        return super.available();
      }
  }

  protected int bufferShortfall(int needed) {
    int available = 0;
    int currentPosition = buffer.position();

    available = (buffer.length() - currentPosition);
    if (available >= needed) {
      return 0;
    }

    return 1;
  }

  /**
  * Read the next block from the input, and store it in the buffer.
  * Return the size of the block read, or -1 on failure.
  */
  protected int readNextBlock() throws IOException {
    byte[] header = new byte[4];

    int size = this.in.readNBytes(header, 0, 4);
    if (size < 4) {
      return -1;
    }
  
    final int totalSize = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getInt();
    if (totalSize <= 0) {
      return -1;
    }
    final byte[] block = new byte[totalSize];
    int totalRead = 0;
    while(totalRead < totalSize) {
      size = this.in.read(block, totalRead, totalSize - totalRead);
      if (size < 0) {
        return -1;
      }
      totalRead += size;
    }
    final byte[] inflated = InflateUtil.inflateAll(block);
 
    int currentPosition = buffer.position();
    int remain = buffer.length() - currentPosition;
    
    // release read bytes and reposition for reuse the buffer.
    if(currentPosition > 10485760) { // compact once more than 10 MB have been consumed
      OZByteArray temp = null;
      
      if(remain != 0) {
        temp = new OZByteArray();
        temp.length(remain); 
        buffer.readBytes(temp, 0, remain);    
      }
      buffer.position(0); 
      buffer.setLength(0);
      if(remain != 0) {
        buffer.writeBytes(temp, 0, remain);
        temp = null;
      }
      currentPosition = 0;
    }
 
    buffer.position(buffer.length());
    buffer.writeBytes(inflated, 0, inflated.length);
    buffer.position(currentPosition);
    return inflated.length;
  }
}

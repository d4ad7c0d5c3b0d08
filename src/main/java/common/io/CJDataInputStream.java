/*
 * Extends DataInputStream with readers for the formats that CJDataOutputStream writes. readUTF2
 * decodes a length-prefixed UTF-8 string, and readString decodes a count followed by two-byte
 * big-endian characters. The OZByteArray read overloads bounds-check and then fill that array's
 * backing storage. readString decodes through the instance's readBuff scratch array, which each
 * call resets and resizes before filling.
 */
package common.io;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import oz.OZ;
import oz.OZByteArray;
import oz.IndexOutOfRangeException;

public class CJDataInputStream extends DataInputStream {
  public CJDataInputStream(byte[] bArray) {
    super(new ByteArrayInputStream(bArray));
  }

  public CJDataInputStream(InputStream is) {
    super(is);
  }

  public String readUTF2() throws IOException {
    return readUTF2(null);
  }

  /**
   * When a stream is passed, the string is read from it rather than from this one.
   */
  public String readUTF2(CJDataInputStream stream) throws IOException {
    if (stream == null) {
      stream = this;
    }
    byte[] strBytes;
    // A two-byte length of 0xFFFF is a marker meaning a four-byte length follows; writeUTF2 emits
    // it for strings of 65535 or more UTF-8 bytes.
    int len = stream.readUnsignedShort();
    if (len == 0xffff) {
      len = stream.readInt();
    }
    strBytes = new byte[len];
    // readFully blocks until all len bytes arrive, or throws EOFException if the stream ends
    // first.
    stream.readFully(strBytes, 0, len);
    return new String(strBytes, "UTF8");
  }



  public String readString() throws IOException, MalformedDataException {
    int strLen = readInt();

    // A count of -1 decodes to the literal text "<NULL>" rather than to null; any other negative
    // count is rejected.
    if (strLen == -1) {
      return "<NULL>";
    } else if (strLen < -1) {
      throw new MalformedDataException("A malformed string has been read in a data input stream.");
    }
    
    StringBuffer str = new StringBuffer();
    
    readBuff.reset();
    readBuff.setPosition(0);
    // Each character takes two bytes, so 3 characters need 6 bytes in the scratch buffer.
    readBuff.setSize(strLen*2);
    readFully(readBuff.array(), 0, strLen*2);
    
    for (int i = 0; i < strLen; i++) {
      int ch1 = readBuff.get(i*2 + 0) & 0xFF;
      int ch2 = readBuff.get(i*2 + 1) & 0xFF;
      if ((ch1|ch2) < 0) throw new MalformedDataException("A malformed string has been read in a data input stream.");
      // The high byte comes first: the pair 0x00, 0x41 becomes 0x0041, the character 'A'.
      str.append((char)((ch1 << 8) + (ch2 << 0)));
    }
    return str.toString();
  }

  private boolean isShouldDelete;
  private OZByteArray readBuff = new OZByteArray();

  public byte[] readToEnd() {
    return OZ.readAll(in);
  }

  public int read(OZByteArray target) throws IOException {
    return read(target, 0, target.size());
  }

  public int read(OZByteArray target, int index, int length) throws IOException {
    return read(target, index, length, -1);
  }

  public int read(OZByteArray target, int index, int length, int status) throws IOException {
    // The check index + length < 0 catches int overflow, which would otherwise slip past the
    // upper-bound test.
    if (index < 0 || index > target.size() || length < 0 || index + length > target.size() || index + length < 0) {
      String msg = "CJDataInputStream : Index out of bounds. [Offset : " + index + ", Length : " + length + "]";
      throw new IndexOutOfRangeException(msg);
    }

    return super.read(target.array(), index, length);
  }

}

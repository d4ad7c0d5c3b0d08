/*
 * Extends DataOutputStream with the writers that CJDataInputStream reads back. writeString emits
 * an int character count and then each char as two big-endian bytes. writeUTF2 emits a
 * length-prefixed UTF-8 string that switches to a four-byte length for long text, and writeUTFCnt
 * predicts how many bytes that call will write.
 */
package common.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import oz.OZByteArray;

public class CJDataOutputStream extends DataOutputStream {
  public CJDataOutputStream(OutputStream out) {
    super(out);
  }

  public void writeString(String str) throws IOException {
    int len = str.length();
    int charIndex;

    writeInt(len);

    for (charIndex = 0; charIndex < len; charIndex++) {
      char code = str.charAt(charIndex);
      
      // The high byte of each UTF-16 char is written first, which matches the order readString
      // expects.
      writeByte(code >>> (1*8) & 0xFF);
      writeByte(code >>> (0*8) & 0xFF);
    }
  }

  /**
   * Returns the byte count writeUTF2 would produce for str: for "AB", 2 prefix bytes plus 2 UTF-8
   * bytes gives 4.
   */
  public static int writeUTFCnt(String str) {
    int strLen = str.length();
    int utfLen = 0;
    int c, count = 0;

    for (int i = 0; i < strLen; i++) {
      c = str.charAt(i);
      if ((c >= 0x0001) && (c <= 0x007F)) {
        utfLen++;
      } else if (c > 0x07FF) {
        utfLen += 3;
      } else {
        utfLen += 2;
      }
    }

    utfLen = str.getBytes(StandardCharsets.UTF_8).length;
    // Six prefix bytes are the 0xFFFF marker plus a four-byte int length; otherwise the length
    // fits in two bytes.
    if (utfLen >= 65535) count += 6;
    else                count += 2;

    count += utfLen;

    return count;
  }

  public void writeUTF2(String str) throws IOException {
    int strlen = str.length();
    int utflen = 0;
    int c;

    for (int i = 0; i < strlen; i++) {
      c = str.charAt(i);
      if ((c >= 0x0001) && (c <= 0x007F)) {
        utflen++;
      } else if (c > 0x07FF) {
        utflen += 3;
      } else {
        utflen += 2;
      }
    }

    utflen = str.getBytes("UTF8").length;
    // A length of 65535 itself uses the long form, so 0xFFFF is never a real short length and
    // stays free as a marker.
    if (utflen >= 65535) {
      writeShort(0xffff);
      writeInt(utflen);
    } else {
      writeByte((utflen >>> (1 * 8)) & 0xff);
      writeByte((utflen >>> (0 * 8)) & 0xff);
    }

    write(str.getBytes("UTF8"), 0, utflen);
  }

  public void write(OZByteArray src, int srcIndex, int srcLength) throws IOException {
    write(src.array(), srcIndex, srcLength);
  }

}

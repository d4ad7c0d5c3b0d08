/*
 * Decrypts a byte stream with a 16-byte key and a stateful keystream. For each byte, updateKey
 * runs step over eight 16-bit words built from the key, and the resulting word is folded to one
 * byte and XORed with the input. The recovered byte is then XORed into every key byte, so each
 * later byte depends on all earlier ones. Decryption is only correct if calls see the bytes in the
 * order EncryptOutputStream wrote them, starting from the same password and a freshly reset state.
 * decryptBytes and decryptHex wrap this for in-memory data.
 */
package common.io;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import common.io.zip.InflateUtil;
import oz.OZ;
import oz.OZByteArray;
import oz.HexUtil;

public class DecryptInputStream extends FilterInputStream {
  /**
   * Sixteen key bytes feed updateKey; they start as the password and change after every byte read.
   */
  byte    key[];
  char  index;
  char  accA;
  char  accB;
  char  mulConst;
  char  addConst;
  char  prev;
  char  keyWord;
  char  keyHi;
  char  keyLo;
  char  temp;
  char  swap;
  char  output;
  /**
   * Eight 16-bit words, one per pair of key bytes; updateKey refills them and step rewrites each
   * in turn.
   */
  char[]  state;
  char  round;

  public DecryptInputStream(String password, InputStream in) {
    this(password, in, false);
  }

  public DecryptInputStream(String password, InputStream in, boolean isHextypePassword) {
    this(password, in, isHextypePassword, false);
  }

  public DecryptInputStream(String password, InputStream in, boolean isHextypePassword, boolean allowEmptyOrNull) {
    super(in);

    state = new char[8];
    key = new byte[17];
    byte temp[] = OZ.toBytes(password);
    if (isHextypePassword) {
      int inLength = temp.length;
      int tempIndex = 0;
      int pwdIndex = 0;

      // In hex mode two characters make one key byte, so "0aff" gives the key bytes 0x0A and 0xFF;
      // at most 16 bytes are filled.
      while (tempIndex < inLength && pwdIndex < 16) {
        byte n1 = HexUtil.hexValue(temp[tempIndex++]);
        byte n2 = HexUtil.hexValue(temp[tempIndex++]);

        key[pwdIndex++] = (byte) (n1 * 16 + n2);
      }
    } else {
      // A plain password supplies its first 16 bytes, and a shorter one leaves the remaining key
      // bytes at zero.
      System.arraycopy(temp, 0, key, 0, OZ.min(temp.length, 16));
    }
    key[16] = 0;

    resetState();
  }

  /**
   * Returns every working value to zero; this must match the starting state EncryptOutputStream
   * uses, or the keystreams diverge.
   */
  public void resetState() {
    temp = 0;
    mulConst = 0;
    addConst = 0;
    accA = 0;
    accB = 0;
    swap = 0;
    prev = 0;
    output = 0;

    index = 0;
    keyWord = 0;
    keyHi = 0;
    keyLo = 0;
    round = 0;

    for (int idx = 0; idx < 8; idx++) state[idx] = 0;
  }

  public int read() throws IOException {
    int c = in.read();
    if (c == -1) return -1;

    updateKey();
    // The 16-bit keyWord is folded into one byte by XORing its high and low halves.
    keyHi = (char) (keyWord >>> 8);
    keyLo = (char) (keyWord & 0xFF);

    // Both operands lie in 0..255, so the result is a byte value and cannot be mistaken for -1 at
    // end of stream.
    int ciphertext = c ^ (keyHi ^ keyLo);

    round = 0;

    // XORing the recovered byte into all 16 key bytes mirrors what EncryptOutputStream does with
    // the plaintext, keeping both keys in step.
    while (round <= 15) {
      key[round] = ((byte) (key[round] ^ ciphertext));
      round++;
    }

    return ciphertext;
  }

  public int read(byte values[], int offset, int length) throws IOException {
    // At end of stream readLength is -1, so the loop is skipped and -1 is returned unchanged.
    int readLength = in.read(values, offset, length);
    int idx = 0;

    while (idx < readLength) {
      updateKey();
      keyHi = (char) (keyWord >>> 8);
      keyLo = (char) (keyWord & 0xFF);
      // Each byte is decrypted in place in the caller's array, one keystream byte per position.
      byte ciphertext = (byte) (values[idx + offset] ^ (keyHi ^ keyLo));

      round = 0;

      while (round <= 15) {
        key[round] = ((byte) (key[round] ^ ciphertext));
        round++;
      }

      values[idx + offset] = ciphertext;
      idx++;
    }

    return readLength;
  }

  // One round of the key schedule; accB and prev carry over between calls.
  private void step() {
    // All arithmetic wraps at 16 bits because every variable is a char.
    accA = (char) (prev + index);

    temp = (char) state[index];

    addConst = 0x015A;
    mulConst = 0x4E35;

    swap = temp;
    temp = accB;
    accB = swap;

    swap = temp;
    temp = accA;
    accA = swap;

    // Here temp holds prev + index, so it becomes (prev + index) * 0x4E35.
    if (temp != 0) temp *= mulConst;

    swap = temp;
    temp = addConst;
    addConst = swap;

    // At this point temp always holds 0x015A, so this branch always runs and adds 0x015A *
    // state[index] into addConst.
    if (temp != 0) {
      temp *= accB;
      addConst = (char) (temp + addConst);
    }

    swap = temp;
    temp = accB;
    accB = swap;
    temp *= mulConst;
    accA = (char) (addConst + accA);
    temp += 1;
    // The new prev is 0x015A * s + (prev + index) * 0x4E35 + the previous accB, where s is the
    // incoming state[index].
    prev = accA;

    state[index] = temp;
    // From a zeroed state with s = 1 at index 0, the new state word is 0x4E36, prev is 0x015A, and
    // the output is 0x4F6C.
    output = (char) (temp ^ prev);

    index++;
  }

  private void updateKey() {
    // Key bytes 0 and 1 form the big-endian word for state[0]; each later word is XORed with the
    // stepped value of the one before it.
    state[0] = (char) (((key[0] << 8) & 0xFFFF) | (key[1] & 0xFF));
    step();
    keyWord = output;
    state[1] = (char) (state[0] ^ (((key[2] << 8) & 0xFFFF) | (key[3] & 0xFF)));
    step();
    keyWord ^= output;
    state[2] = (char) (state[1] ^ (((key[4] << 8) & 0xFFFF) | (key[5] & 0xFF)));
    step();
    keyWord ^= output;
    state[3] = (char) (state[2] ^ (((key[6] << 8) & 0xFFFF) | (key[7] & 0xFF)));
    step();
    keyWord ^= output;
    state[4] = (char) (state[3] ^ (((key[8] << 8) & 0xFFFF) | (key[9] & 0xFF)));
    step();
    keyWord ^= output;
    state[5] = (char) (state[4] ^ (((key[10] << 8) & 0xFFFF) | (key[11] & 0xFF)));
    step();
    keyWord ^= output;
    state[6] = (char) (state[5] ^ (((key[12] << 8) & 0xFFFF) | (key[13] & 0xFF)));
    step();
    keyWord ^= output;
    state[7] = (char) (state[6] ^ (((key[14] << 8) & 0xFFFF) | (key[15] & 0xFF)));
    step();
    keyWord ^= output;
    // Resetting index lets the next call start again at state[0]; step advances it from 0 to 8
    // during the eight rounds.
    index = 0;
  }

  /***** Static Method **********************************************************/

  public static byte[] decryptBytes(boolean isCompressed, String password, boolean isHextypePassword, byte[] data,
      int beginIndex, int length) {
    // Decrypts length bytes of data starting at beginIndex, reading through the stream in
    // 1024-byte chunks.
    OZByteArray decryptedData = new OZByteArray();
    InputStream in = new ByteArrayInputStream(data, beginIndex, length);
    DecryptInputStream decryptInputStream = new DecryptInputStream(password, in, isHextypePassword);

    byte[] buffer = new byte[1024];
    int rbytes = -1;
    try {
      // The loop stops when read returns -1 at the end of the array.
      while ((rbytes = decryptInputStream.read(buffer, 0, buffer.length)) > 0) {
        decryptedData.writeBytes(buffer, 0, rbytes);
      }
    } catch (Throwable e) {
      // Error occurred.
      return null;
    }

    // When compressed, the decrypted bytes are inflated, and failure to inflate is reported as
    // null.
    if (isCompressed) {
      try {
        return InflateUtil.inflate(decryptedData.array(), 0, decryptedData.size());
      } catch (Throwable e) {
        // Decrypted with the wrong key: the data does not inflate.
        return null;
      }
    } else {
      return decryptedData.toArray();
    }
  }

  public static String decryptHex(String password, String hextext) throws IOException {
    return decryptHex(password, hextext, false);
  }

  public static String decryptHex(String password, String hextext, boolean isHextypePassword) throws IOException {
    hextext = OZ.trim(hextext);

    // Hex text of odd length cannot form whole bytes and yields an empty string.
    if (hextext.length() % 2 != 0) {
      return "";
    }

    byte[] streamByte = new byte[hextext.length() / 2];
    String cg;
    int val, val2;
    for (int x = 0; x < streamByte.length; x++) {
      cg = OZ.substr(hextext, x * 2, 2).toUpperCase();
      val = cg.charAt(0) - '0';
      // Each digit is uppercased first, so 'A' - '0' is 17, and subtracting 7 gives 10.
      if (val > 9) val -= 7;
      val2 = cg.charAt(1) - '0';
      if (val2 > 9) val2 -= 7;
      streamByte[x] = (byte) (val * 16 + val2);
    }

    InputStream in = new ByteArrayInputStream(streamByte, 0, streamByte.length);
    DecryptInputStream decryptInputStream = new DecryptInputStream(password, in, isHextypePassword);
    byte[] buffer = new byte[streamByte.length];
    OZ.fill(buffer, (byte)0);
    // A ByteArrayInputStream hands back all available bytes, so this one read decrypts the whole
    // buffer.
    decryptInputStream.read(buffer, 0, buffer.length);

    in.close();
    in = null;
    decryptInputStream = null;

    return OZ.bytesToString(buffer);
  }
}

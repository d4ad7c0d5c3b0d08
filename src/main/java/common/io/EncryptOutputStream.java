/*
 * Encrypts a byte stream with the same keystream as DecryptInputStream. The password sets 16 key
 * bytes. For each byte, updateKey runs step over eight words built from the key, and the folded
 * keystream byte is XORed with the plaintext before it is written on. Each plaintext byte is also
 * XORed into all key bytes, so output depends on every earlier byte and on call order. encryptHex
 * encrypts a whole string into memory and returns it as hex.
 */
package common.io;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import oz.OZ;
import oz.HexUtil;

public class EncryptOutputStream extends FilterOutputStream {
  /**
   * Sixteen active key bytes; they start as the password and are XORed with each plaintext byte
   * written.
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
   * Eight 16-bit working words that updateKey rebuilds from the key and step advances.
   */
  char[]  state;
  char  round;

  public EncryptOutputStream(String password, OutputStream out) {
    this(password, out, false);
  }

  public EncryptOutputStream(String password, OutputStream out, boolean isHextypePassword) {
    super(out);

    key = new byte[17];
    state = new char[8];
    OZ.fill(key, (byte) 0);

    if (isHextypePassword) {
      byte temp[] = OZ.toBytes(password);
      int inLength = temp.length;
      int tempIndex = 0;
      int keyIndex = 0;
      // Two hex characters form each key byte, so "1f" gives the byte 0x1F; at most 16 are taken.
      while (tempIndex < inLength && keyIndex < 16) {
        byte n1 = HexUtil.hexValue(temp[tempIndex++]);
        byte n2 = HexUtil.hexValue(temp[tempIndex++]);
        key[keyIndex++] = (byte) (n1 * 16 + n2);
      }
    } else {
      byte temp[] = OZ.toBytes(password);
      // Passwords longer than 16 bytes are cut off, and shorter ones leave the trailing key bytes
      // zero.
      System.arraycopy(temp, 0, key, 0, OZ.min(temp.length, 16));
    }

    key[16] = 0;

    reset();
  }

  /**
   * Zeroes all keystream state; both ends must start from this same state for decryption to
   * succeed.
   */
  public void reset() {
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

  private void updateKey() {
    // Builds each state word from a pair of key bytes, high byte first, chained by XOR through the
    // previous stepped word.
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
    index = 0;
  }

  // One round of the key schedule; accB and prev carry over between calls.
  private void step() {
    // Mirrors DecryptInputStream.step exactly; any change must be made in both classes, or they
    // will stop agreeing.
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

    if (temp != 0) temp *= mulConst;

    swap = temp;
    temp = addConst;
    addConst = swap;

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
    prev = accA;

    state[index] = temp;
    output = (char) (temp ^ prev);

    index++;
  }

  public void write(int b) throws IOException {
    updateKey();
    keyHi = (char) (keyWord >>> 8);
    keyLo = (char) (keyWord & 0xFF);

    round = 0;

    while (round <= 15) {
      // The key is fed with the plaintext before encryption, which is the same value the
      // decrypting side recovers.
      key[round] = ((byte) (key[round] ^ b));
      round++;
    }

    // Only the low eight bits reach the stream, because write(int) on an OutputStream discards the
    // rest.
    b ^= (keyHi ^ keyLo);
    out.write(b);
  }

  public void write(byte[] values, int offset, int length) throws IOException {
    // An empty or negative length returns early without advancing the key, so the keystream stays
    // aligned.
    if (length < 1) return;

    // encrypt values
    byte cipherBytes[] = new byte[length];
    byte ciphertext = -1;
    // Each byte runs one full key update, so n bytes cost n calls to updateKey.
    for (int idx = 0; idx < length; idx++) {
      updateKey();
      keyHi = (char) (keyWord >>> 8);
      keyLo = (char) (keyWord & 0xFF);
      ciphertext = values[idx + offset];

      round = 0;

      while (round <= 15) {
        key[round] = ((byte) (key[round] ^ ciphertext));
        round++;
      }

      // Results go to a separate array, so the caller's values are left unchanged.
      cipherBytes[idx] = (byte) (ciphertext ^ (keyHi ^ keyLo));
    }

    // write values
    out.write(cipherBytes, 0, length);
  }

  /***** Static Method **********************************************************/

  public static String encryptHex(String password, String hextext) throws IOException {
    return encryptHex(password, hextext, false);
  }

  public static String encryptHex(String password, String hextext, boolean isHextypePassword) throws IOException {
    // The text's bytes themselves are encrypted; the parameter name does not mean the input is
    // already hex.
    byte[] hexValues = OZ.toBytes(hextext);
    int length = hexValues.length;
    ByteArrayOutputStream bo = new ByteArrayOutputStream(length);
    EncryptOutputStream eo = new EncryptOutputStream(password, bo, isHextypePassword);

    // copy into a zero-terminated buffer; only the original length is written
    byte[] t = new byte[length + 1];
    System.arraycopy(hexValues, 0, t, 0, length);
    t[length] = 0;

    eo.write(t, 0, length);

    eo.flush();
    // getOutputBytes works here because the wrapped stream is the ByteArrayOutputStream created
    // just above.
    hexValues = eo.getOutputBytes();
    eo.close();
    bo.close();

    eo = null;
    bo = null;
    t = null;

    // Hex encoding
    String l_high, l_low, result = "";

    for (byte b : hexValues) {
      // Each byte becomes two lowercase hex digits: 0xAF gives "a" then "f", and decryptHex
      // uppercases them when parsing.
      l_high = Integer.toString((b >>> 4) & 0x0F, 16);
      l_low = Integer.toString(b & 0x0F, 16);
      result += l_high + l_low;
    }

    return result;
  }

  /**
   * Returns null unless the wrapped stream is a ByteArrayOutputStream, whose collected bytes are
   * then copied out.
   */
  public byte[] getOutputBytes() {
    if (out == null) return null;

    if (out instanceof ByteArrayOutputStream) {
      return ((ByteArrayOutputStream) out).toByteArray();
    }

    return null;
  }
}

/*
 * Encodes one string value at a time onto the block's writer, picking a layout by SQL type code.
 * Most types start with a boolean that is true for null; a few use a sentinel value instead.
 * writeNullTyped writes the same null form that writeTyped writes for an empty string, except for
 * the character types. mark and commitRange bracket one row's values, so that row's byte range is
 * stored as a Span and the row count grows by one. setOutStream must be called before any write.
 */
package oz.f.store;

import common.io.zip.GzipUtil;

import java.util.Vector;

import oz.OZ;
import oz.StringHolder;
import oz.net.io.DataWriter;
import oz.util.Base64Codec;
import oz.data.DateFormatParser;
import oz.data.DateValue;

/**
 * Writes typed values (by java.sql.Types code) to the block's output stream.
 */
public class TypedValueWriter extends Block {

  public void writeNull(int type) {
      writeNullTyped(outStream,type);
  }

  public void writeValue(int type, String value) {
      // Passes isByteArray as false, so binary values are decoded only when they carry one of the
      // data: prefixes.
      writeValueOf(type,value,false);
  }

  public void writeValueOf(int type, String value, boolean isByteArray) {
      writeTyped(outStream,type,value,isByteArray);
  }

  public static void writeTyped(DataWriter writer, int type, String value, boolean isByteArray) {
      switch (type) {
              case java.sql.Types.BIT: {
                  // Only text that OZ.compare reports equal to "true" or "1" counts as true;
                  // anything else, including empty text, writes false.
                  boolean b = (OZ.compare(value, "true") == 0) ||
                      (OZ.compare(value, "1") == 0);
                  writer.writeBoolean(b);
                  break;
              }
              case java.sql.Types.TINYINT:
              case java.sql.Types.SMALLINT: {

                  // There is no null flag here: an empty value writes Integer.MIN_VALUE as the
                  // null sentinel, and any other value a bare int.
                  if (OZ.compare(value, "") == 0) {
                      writer.writeInt(Integer.MIN_VALUE);
                      break;
                  }
                  writer.writeInt(OZ.parseInt(value));
                  break;
              }

              case java.sql.Types.BIGINT: {

                  // Layout is a boolean null flag, followed by an 8-byte long only when the flag
                  // is false.
                  if (OZ.compare(value, "") == 0) {
                      writer.writeBoolean(true);
                      break;
                  }
                  writer.writeBoolean(false);
                  long l;
                  try {
                      l = Long.parseLong(value);
                  } catch (NumberFormatException e) {
                      // Text that Long.parseLong rejects is read as a double and cast, which drops
                      // the fraction toward zero: 12.9 becomes 12 and -12.9 becomes -12.
                      l = (long) OZ.parseDouble(value);
                  }
                  writer.writeLong(l);
                  break;
              }

              case java.sql.Types.LONGVARBINARY:
              case java.sql.Types.VARBINARY:
              case java.sql.Types.BINARY:
              case java.sql.Types.BLOB: {

                  // Layout is an int length followed by that many bytes; an empty value writes
                  // only length 0.
                  if (value.length() < 1) {
                      writer.writeInt(0);
                      break;
                  }

                  // The prefix is matched case-insensitively, and its 13 characters are skipped
                  // before Base64 decoding.
                  if (OZ.substring(value, 0, 13).toLowerCase().equals("data:;base64,")) {
                      byte[] b = Base64Codec.decode(OZ.substringFrom(value, 13));
                      writer.writeInt(b.length);
                      // When the decoded array is empty, a second 0 int follows the 0 length.
                      if (b.length > 0) {
                          writer.write(b,0,b.length);
                      } else writer.writeInt(0);
                      break;
                  }
                  // Same layout, but the 42-character prefix is removed, the rest is
                  // Base64-decoded and then gunzipped; the length written is the decompressed
                  // size.
                  if (OZ.substring(value, 0, 42).toLowerCase().equals("data:application/x-gzip-compressed;base64,")) {
                      byte[] b = GzipUtil.decompress(Base64Codec.decode(OZ.substringFrom(value, 42)));
                      writer.writeInt(b.length);
                      if (b.length > 0) {
                          writer.write(b,0,b.length);
                      } else writer.writeInt(0);
                      break;
                  }
                  // Without a recognised prefix, the text is Base64-decoded only when isByteArray
                  // is set; otherwise only length 0 is written.
                  if (isByteArray) {
                      byte[] b = Base64Codec.decode(value);
                      writer.writeInt(b.length);
                      if (b.length > 0) {
                          writer.write(b,0,b.length);
                      } else writer.writeInt(0);
                  } else writer.writeInt(0);

                  break;
              }

              case java.sql.Types.INTEGER: {

                  // A boolean null flag, then a 4-byte int when the value is not null.
                  if (OZ.compare(value, "") == 0) {
                      writer.writeBoolean(true);
                      break;
                  }
                  writer.writeBoolean(false);
                  writer.writeInt(OZ.parseInt(value));
                  break;
              }

              case java.sql.Types.FLOAT:
              case java.sql.Types.DOUBLE: {

                  // A boolean null flag, then an 8-byte double when the value is not null.
                  if (OZ.compare(value, "") == 0) {
                      writer.writeBoolean(true);
                      break;
                  }
                  writer.writeBoolean(false);
                  writer.writeDouble(OZ.parseDouble(value));
                  break;
              }

              case java.sql.Types.REAL: {

                  // REAL uses the same 8-byte double layout as DOUBLE.
                  if (OZ.compare(value, "") == 0) {
                      writer.writeBoolean(true);
                      break;
                  }
                  writer.writeBoolean(false);
                  writer.writeDouble(OZ.parseDouble(value));
                  break;
              }
              case java.sql.Types.LONGVARCHAR:
              case java.sql.Types.CHAR:
              case java.sql.Types.VARCHAR:
              case java.sql.Types.CLOB:
                  {
                  // The flag here is always false, so an empty string is stored as an empty value,
                  // not as null; only writeNullTyped writes true for these types.
                  writer.writeBoolean(false);
                  writer.writeUTF2(value);
                  break;
              }

              case java.sql.Types.NUMERIC:
              case java.sql.Types.DECIMAL: {
                  // Stored as text with no null flag; null is written as an empty string.
                  writer.writeUTF2(value);
                  break;
              }

              case java.sql.Types.DATE:
              case java.sql.Types.TIME:
              case java.sql.Types.TIMESTAMP:
                  {

                  // Layout is a single long; Long.MIN_VALUE marks null, empty input and text that
                  // fails to parse.
                  if (OZ.compare(value, "") == 0) {
                      writer.writeLong(Long.MIN_VALUE);
                      break;
                  }

                  // When OZ.parseLong turns the text into a nonzero number, that number is written
                  // as the time itself; a zero result falls through to pattern parsing.
                  long time = OZ.parseLong(value);
                  if (time != 0) {
                      writer.writeLong(time);
                      break;
                  }

                  DateFormatParser tp = new DateFormatParser();
                  StringHolder holder = new StringHolder(new DateValue());
                  try {
                      if (type == java.sql.Types.DATE)
                          tp.parse(holder, value, "yyyy-MM-dd");
                      else if (type == java.sql.Types.TIME)
                          tp.parse(holder, value, "HH:mm:ss");
                      else if (type == java.sql.Types.TIMESTAMP) {
                          try {
                              // The patterns are tried in this order, each on a fresh DateValue; a
                              // throw sets holder.value to null, which triggers the next pattern.
                              tp.parse(holder, value, "yyyy-MM-ddTHH:mm:ss");
                          } catch (Throwable ex) {
                              holder.value = null;
                          }
                          if (holder.value == null) {
                              holder.value = new DateValue();
                              try {
                                  tp.parse(holder, value, "yyyy-MM-dd HH:mm:ss.SSS");
                              } catch (Throwable ex) {
                                  holder.value = null;
                              }
                          }
                          if (holder.value == null) {
                              holder.value = new DateValue();
                              try {
                                  tp.parse(holder, value, "yyyy-MM-dd HH:mm:ss.S");
                              } catch (Throwable ex) {
                                  holder.value = null;
                              }
                          }
                          if (holder.value == null) {
                              holder.value = new DateValue();
                              try {
                                  tp.parse(holder, value, "yyyy-MM-dd HH:mm:ss:SSS");
                              } catch (Throwable ex) {
                                  holder.value = null;
                              }
                          }
                      }

                      // A holder that is still null after the last pattern gets the null sentinel.
                      if (holder.value != null)
                          writer.writeLong(((DateValue) holder.value).getTime());
                      else
                          writer.writeLong(Long.MIN_VALUE);
                  }
                  catch (Error e) {
                      // Only Errors are caught here; other exceptions from the DATE or TIME parses
                      // reach the caller.
                      writer.writeLong(Long.MIN_VALUE);
                  }



                  break;
              }

              default:
                  // Unknown type codes write a single true boolean, which matches their null form.
                  writer.writeBoolean(true);
              ;
          }
  }

  /**
   * Writes the null form for a type code, using the layouts of writeTyped, so a reader sees the
   * same leading field for each type.
   */
  public void writeNullTyped(DataWriter writer, int type) {

          switch (type) {
              case java.sql.Types.BIT:
                  // BIT has no null marker, so null is written as false.
                  writer.writeBoolean(false);
                  break;

              case java.sql.Types.TINYINT:
              case java.sql.Types.SMALLINT:
                  writer.writeInt(Integer.MIN_VALUE);
                  break;

              case java.sql.Types.BIGINT:
                  writer.writeBoolean(true);
                  break;

              case java.sql.Types.LONGVARBINARY:
              case java.sql.Types.VARBINARY:
              case java.sql.Types.BINARY:
              case java.sql.Types.BLOB:
                  writer.writeInt(0);
                  break;

              case java.sql.Types.LONGVARCHAR:
              case java.sql.Types.CHAR:
              case java.sql.Types.VARCHAR:
              case java.sql.Types.CLOB:
                  // Character types write true here, whereas writeTyped always writes false.
                  writer.writeBoolean(true);
                  break;

              case java.sql.Types.NUMERIC:
              case java.sql.Types.DECIMAL:
                  writer.writeUTF2("");
                  break;

              case java.sql.Types.INTEGER:
                  writer.writeBoolean(true);
                  break;

              case java.sql.Types.FLOAT:
              case java.sql.Types.DOUBLE:
                  writer.writeBoolean(true);
                  break;

              case java.sql.Types.REAL:
                  writer.writeBoolean(true);
                  break;

              case java.sql.Types.DATE:
              case java.sql.Types.TIME:
              case java.sql.Types.TIMESTAMP:
                  writer.writeLong(Long.MIN_VALUE);
                  break;

              default:
                  writer.writeBoolean(true);
          }

  }


      public void mark() {
          // Records the writer's current size as the start of the next row; call it before writing
          // that row's values.
          cursor = outStream.size();
      }

      public void commitRange() {
          // Creates the span list lazily, setting flags to 16 just as Block.load does.
          if (ranges == null) {
              flags = 16;
              this.ranges = new Vector();
          }
          rowCount++;

          int now = outStream.size();
          // With cursor 100 and a writer size of 140, the span gets 100 and 40, the row's start
          // and byte length. The cursor then moves to 140, so the next row begins there without
          // another mark.
          Span range = new Span(cursor, now - cursor);
          this.ranges.add(range);
          cursor = now;
      }


}

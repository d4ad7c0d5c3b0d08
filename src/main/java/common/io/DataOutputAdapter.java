/*
 * Adapts any DataOutput to the OutputStream interface by passing each write straight through, so
 * stream-based code can write into it.
 */
package common.io;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

public class DataOutputAdapter extends OutputStream {
  private DataOutput output;

  public DataOutputAdapter(DataOutput output) {
    this.output = output;
  }

  public void write(int arg0) throws IOException {
    output.write(arg0);
  }

  public void write(byte[] arg0) throws IOException {
    output.write(arg0);
  }

  public void write(byte[] arg0, int arg1, int arg2) throws IOException {
    output.write(arg0, arg1, arg2);
  }
}

/*
 * Serializes a request that pairs one user id with one group id. After the base request fields and
 * an int type code, types 115, 116, 305 and 306 all send uid and then gid. Any other code sends
 * only the code itself, and failures from the stream pass through sneakyThrow unwrapped.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.cframework.cp.message.OZCPRequestAbstract;

public class OZRepositoryRequestGroupAdmin extends OZCPRequestAbstract {

  protected int      uid;
  protected int      gid;

  public OZRepositoryRequestGroupAdmin() {
    this.setClassName("oz.framework.cp.message.repository.OZRepositoryRequestGroupAdmin");
  }

  public int getGid() {
    return gid;
  }
  public void setGid(int gid) {
    this.gid = gid;
  }
  public int getUid() {
    return uid;
  }
  public void setUid(int uid) {
    this.uid = uid;
  }

  public void read(CJDataInputStream is) {
    try {
      super.read(is);

      // the payload layout depends on the request type
      this.setType(is.readInt());
      // All four codes share one body, so uid always comes before gid in the stream, and read and
      // write must keep that order.
      switch (type) {
        case 115:
        case 116:
        case 305:
        case 306: {
          this.setUid(is.readInt());
          this.setGid(is.readInt());
        }
          break;
      }
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  public void write(CJDataOutputStream os) {
    try {
      super.write(os);

      os.writeInt(this.getType());
      switch (type) {
        case 115:
        case 116:
        case 305:
        case 306: {
          os.writeInt(this.getUid());
          os.writeInt(this.getGid());
        }
          break;
      }
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  void _printOut() {
  }

  // rethrows checked exceptions without declaring them
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The erased cast lets the caught throwable escape with its own type.
    throw (T) thrown;
  }
}

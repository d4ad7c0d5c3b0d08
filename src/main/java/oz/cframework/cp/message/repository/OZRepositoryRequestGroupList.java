/*
 * Serializes a request that names one id, sometimes with a permission byte, chosen by an int type
 * code that follows the base request fields. Types 119, 184 and 406 share a body holding only gid.
 * Type 140 sends itemId and a permission, 155 sends cid and a permission, and 311 sends uid alone.
 * Other codes have no body.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.cframework.cp.message.OZCPRequestAbstract;

public class OZRepositoryRequestGroupList extends OZCPRequestAbstract {

  protected int      gid;
  protected int      uid;
  protected int      itemId;
  protected byte      perm;
  protected int      cid;

  public OZRepositoryRequestGroupList() {
    this.setClassName("oz.framework.cp.message.repository.OZRepositoryRequestGroupList");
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
  public int getItemId() {
    return itemId;
  }
  public void setItemId(int itemId) {
    this.itemId = itemId;
  }
  public byte getPermission() {
    return this.perm;
  }
  public void setPermission(byte perm) {
    this.perm = perm;
  }
  public int getCid() {
    return cid;
  }
  public void setCid(int cid) {
    this.cid = cid;
  }

  /**
   * Only the fields of the selected layout change. For type 140 with the values 42 and 2, itemId
   * becomes 42 and perm becomes 2, while gid, uid and cid keep their earlier values.
   */
  public void read(CJDataInputStream is) {
    try {
      super.read(is);

      // the payload layout depends on the request type
      this.setType(is.readInt());
      switch (type) {
        case 119:
        case 184:
        case 406: {
          this.setGid(is.readInt());
        }
          break;
        case 140: {
          this.setItemId(is.readInt());
          this.setPermission(is.readByte());
        }
          break;
        case 155: {
          this.setCid(is.readInt());
          this.setPermission(is.readByte());
        }
          break;
        case 311: {
          this.setUid(is.readInt());
        }
          break;
      }
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  /**
   * In both layouts that carry a permission byte, the byte comes last, after the int id. The read
   * cases expect that order.
   */
  public void write(CJDataOutputStream os) {
    try {
      super.write(os);

      os.writeInt(this.getType());
      switch (type) {
        case 119:
        case 184:
        case 406: {
          os.writeInt(this.getGid());
        }
          break;
        case 140: {
          os.writeInt(this.getItemId());
          os.writeByte(this.getPermission());
        }
          break;
        case 155: {
          os.writeInt(this.getCid());
          os.writeByte(this.getPermission());
        }
          break;
        case 311: {
          os.writeInt(this.getUid());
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
    // The caught throwable leaves with its own type because the cast to T is erased.
    throw (T) thrown;
  }
}

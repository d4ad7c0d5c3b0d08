/*
 * Serializes a request whose body holds a user or group id, an item or category id and sometimes a
 * permission byte. The body comes after the base request fields and an int type code, and the type
 * code decides which fields it holds. Stream fields carry no names, so read and write must list
 * the same fields in the same order for each type. A type code that matches no case has nothing
 * after it, and fields outside the chosen layout keep their current values.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.cframework.cp.message.OZCPRequestAbstract;

public class OZRepositoryRequestAuthority extends OZCPRequestAbstract {

  protected String    userName; // 사용자이름
  protected String    password; // 암호
  protected int      gid; // 그룹ID
  protected int      uid; // 사용자ID
  protected int      itemId; // 아이템ID
  protected int      cid; // 카토고리ID
  /**
   * Only types 133, 134, 148 and 149 read or write this byte, and it always comes after the two
   * ids.
   */
  protected byte      perm; // 접근권리

  public OZRepositoryRequestAuthority() {
    this.setClassName("oz.framework.cp.message.repository.OZRepositoryRequestAuthority");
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
  public int getCid() {
    return cid;
  }
  public void setCid(int cid) {
    this.cid = cid;
  }
  public byte getPermission() {
    return this.perm;
  }
  public void setPermission(byte perm) {
    this.perm = perm;
  }

  /**
   * Base fields come first through super.read, then the type code, then the layout for that type.
   * Type 133 reads uid before itemId, while type 135 reads itemId before uid. So with 42 then 7 in
   * the stream, type 135 sets itemId=42 and uid=7.
   */
  public void read(CJDataInputStream is) {
    try {
      super.read(is);
      // the payload layout depends on the request type
      this.setType(is.readInt());
      // The switch branches on the inherited type field, so setType must have stored the code read
      // just above. A code with no case reads nothing more.
      switch (type) {
        case 133: {
          this.setUid(is.readInt());
          this.setItemId(is.readInt());
          this.setPermission(is.readByte());
        }
          break;
        case 134: {
          this.setGid(is.readInt());
          this.setItemId(is.readInt());
          this.setPermission(is.readByte());
        }
          break;
        case 135: {
          this.setItemId(is.readInt());
          this.setUid(is.readInt());
        }
          break;
        case 136: {
          this.setItemId(is.readInt());
          this.setGid(is.readInt());
        }
          break;
        case 148: {
          this.setUid(is.readInt());
          this.setCid(is.readInt());
          this.setPermission(is.readByte());
        }
          break;
        case 149: {
          this.setGid(is.readInt());
          this.setCid(is.readInt());
          this.setPermission(is.readByte());
        }
          break;
        case 150: {
          this.setCid(is.readInt());
          this.setUid(is.readInt());
        }
          break;
        case 151: {
          this.setCid(is.readInt());
          this.setGid(is.readInt());
        }
          break;
      }
    } catch (Throwable ex) {
      // Because the catch takes any Throwable, errors from super.read and from the stream both
      // leave unwrapped.
      throw sneakyThrow(ex);
    }
  }

  /**
   * Each case here must emit the same fields in the same order as the matching case in read, or a
   * later read of these bytes puts the values into the wrong fields.
   */
  public void write(CJDataOutputStream os) {
    try {
      super.write(os);

      os.writeInt(this.getType());
      switch (type) {
        case 133: {
          os.writeInt(this.getUid());
          os.writeInt(this.getItemId());
          os.writeByte(this.getPermission());
        }
          break;
        case 134: {
          os.writeInt(this.getGid());
          os.writeInt(this.getItemId());
          os.writeByte(this.getPermission());
        }
          break;
        case 135: {
          os.writeInt(this.getItemId());
          os.writeInt(this.getUid());
        }
          break;
        case 136: {
          os.writeInt(this.getItemId());
          os.writeInt(this.getGid());
        }
          break;
        case 148: {
          os.writeInt(this.getUid());
          os.writeInt(this.getCid());
          os.writeByte(this.getPermission());
        }
          break;
        case 149: {
          os.writeInt(this.getGid());
          os.writeInt(this.getCid());
          os.writeByte(this.getPermission());
        }
          break;
        case 150: {
          os.writeInt(this.getCid());
          os.writeInt(this.getUid());
        }
          break;
        case 151: {
          os.writeInt(this.getCid());
          os.writeInt(this.getGid());
        }
          break;
      }
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  public void _printOut() {
  }

  // rethrows checked exceptions without declaring them
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so the original throwable keeps its own type. The
    // RuntimeException return type lets callers write throw sneakyThrow(ex), so the compiler sees
    // that branch end.
    throw (T) thrown;
  }
}

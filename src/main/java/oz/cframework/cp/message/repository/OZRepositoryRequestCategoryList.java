/*
 * Serializes a request keyed on category, user or group ids, sometimes with a permission byte, or
 * on a user name alone for type 195. An int type code after the base request fields picks the
 * layout. read and write dispatch on the same set of codes, and a code with no case has an empty
 * body. Any throwable in either method is rethrown as it is through sneakyThrow.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.cframework.cp.message.OZCPRequestAbstract;

public class OZRepositoryRequestCategoryList extends OZCPRequestAbstract {

  protected int      cid;    // 카테고리ID
  protected int      uid;    // 사용자ID
  protected int      gid;    // 그룹ID
  /**
   * Only types 152, 153, 192 and 194 touch this byte, and in each of them it comes after the ids.
   */
  protected byte      perm;   // 접근권리
  /**
   * Only type 195 fills this field, and it is the only field that layout carries.
   */
  protected String    userName;

  public OZRepositoryRequestCategoryList() {
    this.setClassName("oz.framework.cp.message.repository.OZRepositoryRequestCategoryList");
  }

  public int getCid() {
    return cid;
  }
  public void setCid(int cid) {
    this.cid = cid;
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
  public byte getPermission() {
    return this.perm;
  }
  public void setPermission(byte perm) {
    this.perm = perm;
  }

  /**
   * Reads the base fields, the type code, then that type's fields in stream order. For example,
   * type 192 reads cid, uid and then a byte, so the values 10, 3 and 1 give cid=10, uid=3 and
   * perm=1. Type 152 expects uid before cid.
   */
  public void read(CJDataInputStream is) {
    try {
      super.read(is);

      // the payload layout depends on the request type
      this.setType(is.readInt());
      // The switch branches on the inherited type field that setType has just filled. Codes
      // outside the listed cases leave every field as it was.
      switch (type) {
        case 132: {
          this.setCid(is.readInt());
        }
          break;
        case 152: {
          this.setUid(is.readInt());
          this.setCid(is.readInt());
          this.setPermission(is.readByte());
        }
          break;
        case 153: {
          this.setGid(is.readInt());
          this.setCid(is.readInt());
          this.setPermission(is.readByte());
        }
          break;
        // Type 171 has the same single-int layout as type 132.
        case 171: {
          this.setCid(is.readInt());
        }
          break;
        case 192: {
          this.setCid(is.readInt());
          this.setUid(is.readInt());
          this.setPermission(is.readByte());
        }
          break;
        case 194: {
          this.setCid(is.readInt());
          this.setGid(is.readInt());
          this.setPermission(is.readByte());
        }
          break;
        case 195: {
          this.setUserName(is.readString());
        }
          break;
      }
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  /**
   * Emits the base fields, then getType(), then the body for that code. Each value sits in a fixed
   * slot with no field tag, so a reader can only decode it by knowing the layout for that code.
   */
  public void write(CJDataOutputStream os) {
    try {
      super.write(os);

      os.writeInt(this.getType());
      switch (type) {
        case 132: {
          os.writeInt(this.getCid());
        }
          break;
        case 152: {
          os.writeInt(this.getUid());
          os.writeByte(this.getPermission());
        }
          break;
        case 153: {
          os.writeInt(this.getGid());
          os.writeByte(this.getPermission());
        }
          break;
        case 171: {
          os.writeInt(this.getCid());
        }
          break;
        case 192: {
          os.writeInt(this.getCid());
          os.writeInt(this.getUid());
          os.writeByte(this.getPermission());
        }
          break;
        case 194: {
          os.writeInt(this.getCid());
          os.writeInt(this.getGid());
          os.writeByte(this.getPermission());
        }
          break;
        case 195: {
          os.writeString(this.getUserName());
        }
          break;
      }

    } catch (Throwable ex) {
      // Stream failures leave as the original throwable, not wrapped in a RuntimeException.
      throw sneakyThrow(ex);
    }
  }

  public void _printOut() {
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getUserName() {
    return userName;
  }

  // rethrows checked exceptions without declaring them
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Erasure turns the cast to T into a no-op, so the caught throwable is rethrown with its own
    // type.
    throw (T) thrown;
  }
}

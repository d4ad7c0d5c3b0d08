/*
 * Serializes a category request. After the base request fields and an int type code, the body
 * holds some of a category name, a category path, a category id, a parent category id and a user
 * id, as chosen by the type code. read and write use the same table of cases, and types 128 and
 * 200, like types 307 and 308, share one layout. A type code without a case is sent and received
 * with no body.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.cframework.cp.message.OZCPRequestAbstract;

public class OZRepositoryRequestCategory extends OZCPRequestAbstract {

  protected String    categoryName;   // 카테고리 이름
  protected String    categoryPath;
  protected int      upperCid;       // 상위카테고리ID
  protected int      cid;            // 카테고리ID
  /**
   * Only types 307 and 308 carry this field, and it follows the category id.
   */
  protected int      userId;

  public OZRepositoryRequestCategory() {
    this.setClassName("oz.framework.cp.message.repository.OZRepositoryRequestCategory");
  }

  public String getCategoryName() {
    return categoryName;
  }
  public void setCategoryName(String categoryName) {
    this.categoryName = categoryName;
  }
  public int getUpperCid() {
    return upperCid;
  }
  public void setUpperCid(int upperCid) {
    this.upperCid = upperCid;
  }
  public int getCid() {
    return cid;
  }
  public void setCid(int cid) {
    this.cid = cid;
  }

  public int getUserId() {
    return userId;
  }

  public void setUserId(int userId) {
    this.userId = userId;
  }

  public void setCategoryPath(String categoryPath) {
    this.categoryPath = categoryPath;
  }

  public String getCategoryPath() {
    return categoryPath;
  }

  /**
   * Fields that the chosen layout does not name keep their earlier values. For example, a newly
   * built object read with type 129 sets only cid and keeps upperCid at 0 and categoryName at
   * null.
   */
  public void read(CJDataInputStream is) {
    try {
      super.read(is);

      // the payload layout depends on the request type
      this.setType(is.readInt());
      switch (type) {
        // Types 128 and 200 fall through to one shared body: the name string, then the parent id.
        case 128:
        case 200: {
          this.setCategoryName(is.readString());
          this.setUpperCid(is.readInt());
        }
          break;
        case 129: {
          this.setCid(is.readInt());
        }
          break;
        case 130: {
          this.setCid(is.readInt());
          this.setUpperCid(is.readInt());
        }
          break;
        case 157: {
          this.setCid(is.readInt());
          this.setCategoryName(is.readString());
        }
          break;
        case 175: {
          this.setCid(is.readInt());
        }
          break;
        // Type 179 is the only layout that carries categoryPath, and it carries no id.
        case 179: {
          this.setCategoryPath(is.readString());
        }
          break;
        case 307:
        case 308: {
          this.setCid(is.readInt());
          this.setUserId(is.readInt());
        }
          break;
      }
    } catch (Throwable ex) {
      // Any throwable from super.read or the stream passes out unchanged, with no wrapping
      // exception.
      throw sneakyThrow(ex);
    }
  }

  /**
   * Writes the base fields, then the code from getType, then that code's fields. The order must
   * match read case by case: type 157 sends cid before the name, while types 128 and 200 send the
   * name before upperCid.
   */
  public void write(CJDataOutputStream os) {
    try {
      super.write(os);

      os.writeInt(this.getType());
      switch (type) {
        case 128:
        case 200: {
          os.writeString(this.getCategoryName());
          os.writeInt(this.getUpperCid());
        }
          break;
        case 129: {
          os.writeInt(this.getCid());
        }
          break;
        case 130: {
          os.writeInt(this.getCid());
          os.writeInt(this.getUpperCid());
        }
          break;
        case 157: {
          os.writeInt(this.getCid());
          os.writeString(this.getCategoryName());
        }
          break;
        case 175: {
          os.writeInt(this.getCid());
        }
          break;
        case 179: {
          os.writeString(this.getCategoryPath());
        }
          break;
        case 307:
        case 308: {
          os.writeInt(this.getCid());
          os.writeInt(this.getUserId());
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
    // The erased cast lets the caught throwable escape as itself, and the return type lets the
    // catch blocks end with a throw statement.
    throw (T) thrown;
  }
}

/*
 * Serializes a group request. After the base request fields and an int type code, the body holds a
 * group name, group id, parent group id or description, as the code selects. Type 304 adds a
 * trailing description string to the type 113 layout. read and write dispatch on the same codes, a
 * code without a case sends no body, and stream failures pass through sneakyThrow unwrapped.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.cframework.cp.message.OZCPRequestAbstract;

public class OZRepositoryRequestGroup extends OZCPRequestAbstract {

  protected String    groupName;
  protected int      upperGid;
  protected int      gid;
  /**
   * Only type 304 carries this field, as its last string.
   */
  protected String    description;

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public OZRepositoryRequestGroup() {
    this.setClassName("oz.framework.cp.message.repository.OZRepositoryRequestGroup");
  }

  public String getGroupName() {
    return groupName;
  }
  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }

  public int getGid() {
    return gid;
  }
  public void setGid(int gid) {
    this.gid = gid;
  }

  public int getUpperGid() {
    return upperGid;
  }
  public void setUpperGid(int upperGid) {
    this.upperGid = upperGid;
  }

  /**
   * Type 144 puts the id first and the name second, the reverse of type 113 where the name leads.
   * Reading 5 and then a name under type 144 sets gid=5 and groupName, and leaves upperGid
   * unchanged.
   */
  public void read(CJDataInputStream is) {
    try {
      super.read(is);
      // the payload layout depends on the request type
      this.setType(is.readInt());
      switch (type) {
        case 113: {
          this.setGroupName(is.readString());
          this.setUpperGid(is.readInt());
        }
          break;
        case 114: {
          this.setGid(is.readInt());
        }
          break;
        case 117: {
          this.setGid(is.readInt());
          this.setUpperGid(is.readInt());
        }
          break;
        case 144: {
          this.setGid(is.readInt());
          this.setGroupName(is.readString());
        }
          break;
        case 304: {
          this.setGroupName(is.readString());
          this.setUpperGid(is.readInt());
          this.setDescription(is.readString());
        }
          break;
      }
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  /**
   * Each case writes the same fields in the same order as its read case. Adding a type means
   * adding a matching case to both methods.
   */
  public void write(CJDataOutputStream os) {
    try {
      super.write(os);

      os.writeInt(this.getType());
      switch (type) {
        case 113: {
          os.writeString(this.getGroupName());
          os.writeInt(this.getUpperGid());
        }
          break;
        case 114: {
          os.writeInt(this.getGid());
        }
          break;
        case 117: {
          os.writeInt(this.getGid());
          os.writeInt(this.getUpperGid());
        }
          break;
        case 144: {
          os.writeInt(this.getGid());
          os.writeString(this.getGroupName());
        }
          break;
        case 304: {
          os.writeString(this.getGroupName());
          os.writeInt(this.getUpperGid());
          os.writeString(this.getDescription());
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
    // The erased cast rethrows the caught throwable as itself, and the return type lets the catch
    // blocks end with a throw.
    throw (T) thrown;
  }
}

/*
 * Serializes an item request. After the base request fields and an int type code, type 125 sends
 * cid, new_cid and itemId, type 201 sends cid and itemId, and type 123 sends itemId alone. read
 * and write follow the same order for each code, other codes carry no body, and stream failures
 * pass through sneakyThrow unwrapped.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.cframework.cp.message.OZCPRequestAbstract;

public class OZRepositoryRequestInfoByItem extends OZCPRequestAbstract {

  protected int      cid;
  /**
   * Only type 125 carries this field on the wire, between cid and itemId.
   */
  protected int      new_cid;
  protected int      itemId;

  public OZRepositoryRequestInfoByItem() {
    this.setClassName("oz.framework.cp.message.repository.OZRepositoryRequestInfoByItem");
  }

  public int getCid() {
    return cid;
  }
  public void setCid(int cid) {
    this.cid = cid;
  }
  public int getNewCid() {
    return new_cid;
  }
  public void setNewCid(int new_cid) {
    this.new_cid = new_cid;
  }
  public int getItemId() {
    return itemId;
  }
  public void setItemId(int itemId) {
    this.itemId = itemId;
  }

  public void read(CJDataInputStream is) {
    try {
      super.read(is);

      // the payload layout depends on the request type
      this.setType(is.readInt());
      // Type 125 with the values 1, 2 and 3 sets cid=1, new_cid=2 and itemId=3. Type 201 with 1
      // and 3 sets cid and itemId and leaves new_cid as it was.
      switch (type) {
        case 125: {
          this.setCid(is.readInt());
          this.setNewCid(is.readInt());
          this.setItemId(is.readInt());
        }
          break;
        case 201: {
          this.setCid(is.readInt());
          this.setItemId(is.readInt());
        }
          break;
        case 123: {
          this.setItemId(is.readInt());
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
      // The switch branches on the same type field that getType wrote just above, so the body
      // written always follows the code written.
      switch (type) {
        case 125: {
          os.writeInt(this.getCid());
          os.writeInt(this.getNewCid());
          os.writeInt(this.getItemId());
        }
          break;
        case 201: {
          os.writeInt(this.getCid());
          os.writeInt(this.getItemId());
        }
          break;
        case 123: {
          os.writeInt(this.getItemId());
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
    // The erased cast rethrows the caught throwable as itself, and the return type keeps the catch
    // blocks ending in a throw.
    throw (T) thrown;
  }
}

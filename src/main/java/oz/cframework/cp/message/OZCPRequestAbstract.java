/*
 * Base for request messages: read and write move only the shared env envelope, and subclasses add
 * their own fields after it. The type field is a plain holder. The static helpers classify
 * repository ids and paths by their string form.
 */
package oz.cframework.cp.message;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.cframework.cp.message.repository.OZRepositoryConst;

public abstract class OZCPRequestAbstract extends OZCPMessageAbstract
  implements OZFrameworkConst, OZRepositoryConst {
  protected int type;
  //
  // PUBLIC
  //

  public void read(CJDataInputStream aInputStream) {
    env.read(aInputStream);
  }

  public void write(CJDataOutputStream aOutputStream) {
    env.write(aOutputStream);
  }

  public void setType(int theType) {
    type = theType;
  }

  public int getType() {
    return type;
  }

/**
 * Treats "-1" and the empty string as an unknown id. A null id throws NullPointerException.
 */
public static boolean RPIsUnknownID(String id) {
  return id.equals("-1") || id.equals("");
}
/**
 * Both "0" and "/" mean the root, so either form is accepted; the group check below uses the same
 * two forms.
 */
public static boolean RPIsRootCategory(String category) {
  return category.equals("0") || category.equals("/");
}
public static boolean RPIsRootGroup(String group) {
  return group.equals("0") || group.equals("/");
}

}

/*
 * Carries a repository reply that, for type 160, holds a count-prefixed list of strings. read()
 * and write() pass the shared header to the superclass and then exchange the type code. Other
 * types carry nothing more.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.ObjectList;
import oz.cframework.cp.message.OZCPResponseAbstract;

public class OZRepositoryResponseItemIndex extends OZCPResponseAbstract {

  protected int type;

  /**
   * Starts as an empty list, so write() works for type 160 without a call to setIndexList. read()
   * appends to this list rather than replacing it, so a second read adds to the names already
   * held.
   */
  protected ObjectList names = new ObjectList(String.class);

  public OZRepositoryResponseItemIndex()
  {
    setClassName("oz.framework.cp.message.repository.OZRepositoryResponseItemIndex");

    return;
  }

  public int getType(){return type;}
  public void setType(int t){type=t;}

  public void setIndexList(ObjectList names){this.names=names;}
  public ObjectList getIndexList(){return names;}

  public void _printOut()
  {
    return;
  }

  @Override
  public void read(CJDataInputStream dIn)
  {
    int nCount=0;

    try
      {
        super.read(dIn);

        setType(dIn.readInt());

        switch(type)
          {
            case 160:
                nCount=dIn.readInt();
                // Strings are appended in stream order. A count of zero leaves the list unchanged.
                for(int i=0;i<nCount;i++)
                  {
                    names.add(dIn.readString());
                  }
                break;
            default:
                    break;
          }
      }
    catch(Throwable t)
      {
        throw sneakyThrow(t);
      }
  }

  @Override
  public void write(CJDataOutputStream dOut)
  {
    int nCount=0;
    try
      {
        super.write(dOut);
        dOut.writeInt(getType());

        switch(this.type)
          {
            case 160:
                // Each element is cast to String, so any list given to setIndexList must hold only
                // strings.
                nCount=names.size();
                dOut.writeInt(nCount);
                for(int i=0;i<nCount;i++)
                  {
                    dOut.writeString((String)names.get(i));
                  }
                break;
            default:
                break;
          }
      }
    catch(Throwable t)
      {
        throw sneakyThrow(t);
      }
    return;
  }

  // Rethrows any throwable unchecked, without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }

}

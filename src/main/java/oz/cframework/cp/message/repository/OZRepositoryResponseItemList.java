/*
 * Carries a repository item-list reply. After the superclass header and the type code, ten type
 * codes share one layout: an int count followed by that many OZItemInfo records, held in
 * iInfoList. Type 172 instead carries a single OZItemInfo, held in info. Other types carry only
 * the type code.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.ObjectList;
import oz.cframework.cp.message.OZCPResponseAbstract;

public class OZRepositoryResponseItemList extends OZCPResponseAbstract{

  protected int type;
  protected oz.ObjectList iInfoList;
  /**
   * Set only by type 172; the list types leave it unchanged.
   */
  protected OZItemInfo info;

  public OZItemInfo getItemInfo(){return this.info;}
  public void setItemInfo(OZItemInfo i){this.info=i;}

  public OZRepositoryResponseItemList()
  {
    setClassName("oz.framework.cp.message.repository.OZRepositoryResponseItemList");

    return;
  }

  public oz.ObjectList getIInfoList(){return iInfoList;}
  public void setIInfoList(oz.ObjectList iInfoList){this.iInfoList=iInfoList;}

  public int getType(){return this.type;}
  public void setType(int t){this.type=t;}

  public void _printOut()
  {
    return;
  }

  @Override
  public void read(CJDataInputStream dIn)
  {
    int nCount=0;
    OZItemInfo iInfo;

    try
    {
      super.read(dIn);

      setType(dIn.readInt());

      switch(this.type)
      {
      case 127:
      case 131:
      case 137:
      case 138:
      case 161:
      case 191:
      case 193:
      case 197:
      case 198:
      case 199:
        nCount=dIn.readInt();
        // A fresh list is made on each read, so records from an earlier read are dropped. A zero
        // count yields an empty list.
        this.iInfoList=new oz.ObjectList(OZItemInfo.class);
        for(int i=0;i<nCount;i++)
        {
          iInfo=new OZItemInfo();
          iInfo.read(dIn);
          iInfoList.add(iInfo);
        }
        break;
      case 172:
        this.info=new OZItemInfo();
        this.info.read(dIn);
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
  }//end of read

  @Override
  public void write(CJDataOutputStream dOut)
  {
    int anzItems=0;

    try
    {
      super.write(dOut);
      dOut.writeInt(getType());

      switch(this.type)
      {
        case 127:
        case 131:
        case 137:
        case 138:
        case 161:
        case 191:
        case 193:
        case 197:
        case 198:
        case 199:
          // iInfoList must be set for these types. Its size becomes the count that read() loops
          // on.
          anzItems=iInfoList.size();
          dOut.writeInt(anzItems);

          for(int i=0;i<anzItems;i++)
          {
            ((OZItemInfo)iInfoList.get(i)).write(dOut);
          }
          break;
        case 172:
          // info must be set before a type 172 reply is written.
          info.write(dOut);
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
  }//end of write

  // Rethrows any throwable unchecked, without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }

}

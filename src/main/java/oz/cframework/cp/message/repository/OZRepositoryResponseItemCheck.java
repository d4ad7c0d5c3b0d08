/*
 * Carries a repository check reply. read() and write() pass the shared header to the superclass,
 * then an int type code picks the body: a history list, a check-out user flag, or a payload
 * stream. Whether the flag is sent for types 164 and 166, and how the type 167 payload is read,
 * both depend on the peer version from env.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.ObjectList;
import oz.cframework.cp.message.OZCPResponseAbstract;

public class OZRepositoryResponseItemCheck extends OZCPResponseAbstract {

  protected int type;
  protected common.io.CJDataInputStream bArray;
  protected oz.ObjectList list;
  /**
   * Defaults to false, and types 164 and 166 keep that value when the peer is too old to send the
   * flag.
   */
  protected boolean checkUser;

  public OZRepositoryResponseItemCheck()
  {
    setClassName("oz.framework.cp.message.repository.OZRepositoryResponseItemCheck");
    checkUser=false;

    return;
  }

  public oz.ObjectList getHistoryInfoList(){return list;}
  public void setHistoryInfoList(oz.ObjectList list){this.list=list;}

  public int getType(){return this.type;}
  public void setType(int t){this.type=t;}

  public common.io.CJDataInputStream getBArray(){return bArray;}
  public void setBArray(common.io.CJDataInputStream b){this.bArray=b;}

  public void writeBArray(CJDataOutputStream dOut)
  {
    try {
    // Sends the available() count of bArray and then drains it. bArray must be set before write()
    // reaches type 167.
    dOut.writeInt(bArray.available());
    byte[] byteArray=new byte[1024];
    int anzBytes=0;
    while((anzBytes=bArray.read(byteArray))>0)
      dOut.write(byteArray,0,anzBytes);
    } catch (Throwable t) {throw sneakyThrow(t);}
  }

  public boolean getCheckOutUser(){return this.checkUser;}
  public void setCheckOutUser(boolean checkUser){this.checkUser=checkUser;}

  public void _printOut()
  {return;}

  @Override
  public void read(CJDataInputStream dIn)
  {
    int anzItems=0;

    try
    {
      super.read(dIn);

      setType(dIn.readInt());

      switch(this.type)
      {
      case 168:
        anzItems=dIn.readInt();
        // A new list replaces any earlier one. It gets one OZHistoryInfo per counted entry, in
        // stream order.
        this.list=new oz.ObjectList(OZHistoryInfo.class);
        for(int i=0;i<anzItems;i++)
          {
            OZHistoryInfo hi=new OZHistoryInfo();
            hi.read(dIn);
            list.add(hi);
          }
        break;
      case 164:
      case 166:
        if(env.getCPYourVersion()>=20050330)
          setCheckOutUser(dIn.readBoolean());
        break;
      case 170:
        setCheckOutUser(dIn.readBoolean());
        break;
      case 167:
        // The payload is read as compressed only for the newest peers.
        if(env.getCPYourVersion()>=20060526)
          setBArray(readBArray(dIn,true));
        else setBArray(readBArray(dIn,false));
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
    try
    {
    super.write(dOut);
    dOut.writeInt(getType());

    switch(this.type)
    {
    case 168:
      // list must be set for type 168, and its size is the count that is sent.
      int anzItems=list.size();
      dOut.writeInt(anzItems);
      for(int i=0;i<anzItems;i++)
        ((OZHistoryInfo)list.get(i)).write(dOut);
      break;
    case 164:
    case 166:
      if(env.getCPYourVersion()>=20050330)
        dOut.writeBoolean(getCheckOutUser());
      break;
    case 167:
      writeBArray(dOut);
      break;
    case 170:
      dOut.writeBoolean(getCheckOutUser());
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

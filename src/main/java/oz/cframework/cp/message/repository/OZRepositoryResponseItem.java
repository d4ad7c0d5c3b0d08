/*
 * Carries one repository reply over the message stream. read() and write() first let the
 * superclass handle the shared header, then exchange an int type code that selects which fields
 * follow. Single-item replies use bArray, compressedItem and modifiedTime. Multi-item replies use
 * the lists bArrays, compressedItems and modifiedTimes, where slot i of each list describes the
 * same item. Several layouts depend on env.getCPYourVersion(), so both ends must agree on that
 * version for the fields to line up, and a modified time of zero marks an item that has no payload
 * on the wire.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.file.FileOutput;

import java.io.IOException;
import java.io.OutputStream;

import oz.FlagList;
import oz.LongList;
import oz.ObjectList;
import oz.cframework.cp.message.OZCPResponseAbstract;
import oz.odi.ItemRecord;
import base.exception.WrappedException;

public class OZRepositoryResponseItem extends OZCPResponseAbstract {

  protected int type;
  protected int itemId;
  protected String itemPath;
  protected boolean hasItem;
  protected boolean compressedItem;
  /**
   * Payload of a single-item reply. read() sets it to null whenever the reply carries a zero
   * modified time.
   */
  protected common.io.CJDataInputStream bArray=null;

  protected long modifiedTime;
  /**
   * For multi-item replies, slot i of compressedItems, modifiedTimes and bArrays belongs to the
   * same item, and read() sizes each list it builds from a single count.
   */
  protected FlagList compressedItems;
  protected oz.LongList modifiedTimes;
  protected ObjectList bArrays;
  protected oz.ObjectList odiList;
  /**
   * Number of leading items of a type 187 reply that read() decoded completely. It is reset to 0
   * at the start of that case.
   */
  public int nOKCount_GET_DIRECT_ITEMS;

  public OZRepositoryResponseItem()
  {
    setClassName("oz.framework.cp.message.repository.OZRepositoryResponseItem");
    // Starts as the current millisecond clock multiplied by 1000, so a fresh object has a nonzero
    // time and write() sends its payload unless setModifiedTime(0) is called.
    modifiedTime=System.currentTimeMillis();
    modifiedTime*=1000;
    nOKCount_GET_DIRECT_ITEMS=0;

    return;
  }

  public void setHasItem(boolean has){this.hasItem=has;}
  public boolean getHasItem(){return this.hasItem;}

  public int getItemId(){return this.itemId;}
  public void setItemId(int id){this.itemId=id;}

  public common.io.CJDataInputStream getBArray(){return bArray;}
  public void setBArray(common.io.CJDataInputStream b){this.bArray=b;}
  public ObjectList getBArrays(){return bArrays;}
  public void setBArrays(oz.ObjectList b){this.bArrays=b;}

  //This method writes the length and the content of a byte stream into the communication stream.
  public void writeBArray(CJDataOutputStream dOut,CJDataInputStream b)
  {
    try
    {
      // The length prefix is b.available(), taken before any byte is read. The loop then drains b
      // in chunks of at most 1024 bytes, so 2500 bytes go out as 1024, 1024 and 452.
      dOut.writeInt(b.available());
      byte[] byteArray=new byte[1024];
      int anzBytes=0;
      while((anzBytes=b.read(byteArray))>0)
      {
        dOut.write(byteArray,0,anzBytes);
      }
    }
    catch(java.lang.Throwable t)
    {
      // Checked exceptions from either stream leave unwrapped through sneakyThrow.
      throw sneakyThrow(t);
    }
  }//end of writeBArray

  public oz.ObjectList getODIList(){return odiList;}
  public void setODIList(oz.ObjectList odiList){this.odiList=odiList;}

  boolean getCompressedItem(){return this.compressedItem;}
  public void setCompressedItem(boolean compressedItem){this.compressedItem=compressedItem;}
  public FlagList getCompressedItems(){return compressedItems;}
  public void setCompressedItems(FlagList compressedItems){this.compressedItems=compressedItems;}

  public long getModifiedTime(){return modifiedTime;}
  public void setModifiedTime(long modifiedTime){this.modifiedTime=modifiedTime;}
  public oz.LongList getModifiedTimes(){return modifiedTimes;}
  public void setModifiedTimes(oz.LongList modifiedTimes){this.modifiedTimes=modifiedTimes;}

  public int getType(){return this.type;}
  public void setType(int t){this.type=t;}

  public String getItemPath(){return this.itemPath;}
  public void setItemPath(String path){this.itemPath=path;}

  public void _printOut()
  {
    return;
  }

  /**
   * Reads the header through super.read, then the type code, then only the fields that this type
   * and the peer version call for. An unknown type reads nothing more. Any failure, checked or
   * not, leaves through sneakyThrow, and fields already set before the failure keep their new
   * values.
   */
  @Override
  public void read(CJDataInputStream dIn)
  {
    int nCount=0;
    String name=null;
    long t1;
    common.io.CJDataInputStream b1;
    int nFileId;

    try
    {
      super.read(dIn);

      setType(dIn.readInt());

      switch(this.type)
      {
      case 120:
      case 186:
        setItemId(dIn.readInt());
        break;
      case 141:
        setItemId(dIn.readInt());
        break;
      // Reads a compression flag first. Newer peers then send a modified time, and a zero time
      // means no payload follows, so bArray becomes null. Older peers always send the payload.
      case 196:
        setCompressedItem(dIn.readBoolean());
        if(env.getCPYourVersion()>=20040715)
          {
            setModifiedTime(dIn.readLong());
            if(getModifiedTime()!=0)
              setBArray(readBArray(dIn,compressedItem));
            else setBArray(null);
          }
        else setBArray(readBArray(dIn,compressedItem));
        break;
      // Follows the same time rule as type 196, but no compression flag is sent. The payload is
      // read as compressed only when the peer version passes the later threshold.
      case 122:
      if(env.getCPYourVersion()>=20040715)
          {
            setModifiedTime(dIn.readLong());
            if(getModifiedTime()!=0)
              {
                if(env.getCPYourVersion()>=20060526)
                  setBArray(readBArray(dIn,true));
                else setBArray(readBArray(dIn,false));
              }
            else setBArray(null);
          }
      else setBArray(readBArray(dIn,false));
      break;
      // Follows the same time rule as type 122, but the payload is always read as uncompressed.
      case 147:
      if(env.getCPYourVersion()>=20040715)
          {
            setModifiedTime(dIn.readLong());
            if(getModifiedTime()!=0)
              setBArray(readBArray(dIn,false));
            else setBArray(null);
          }
      else setBArray(readBArray(dIn,false));
      break;
      // Has three tiers. The oldest peers send an uncompressed payload, middle peers a compressed
      // payload with no time, and the newest a time that, when zero, means no payload follows.
      case 142:
        if(env.getCPYourVersion()>=20040630)
          {
            if(env.getCPYourVersion()>=20040909)
              {
                setModifiedTime(dIn.readLong());
                if(getModifiedTime()!=0)
                  setBArray(readBArray(dIn,true));
                else setBArray(null);
              }
            else setBArray(readBArray(dIn,true));
          }
        else setBArray(readBArray(dIn,false));
        break;
      case 174:
        setHasItem(dIn.readBoolean());
        break;
      case 178:
        nCount=dIn.readInt();
        // Allocates odiList for exactly nCount records and fills each slot in stream order. A
        // count of zero yields an empty list.
        odiList=new oz.ObjectList(ItemRecord.class,nCount);
        for(int i=0;i<nCount;i++)
          {
            ItemRecord ir=new ItemRecord();
            ir.read(dIn);
            odiList.set(i,ir);
          }
          break;
      case 146:
        setItemPath(dIn.readString());
        break;
      // Each item carries a compressed flag, then a time, then a presence flag, and a payload only
      // when the item is present and its time is nonzero. Older peers send no time, so the reply's
      // own modifiedTime is copied in. Absent or zero-time items get a null slot.
      case 187:
        if(env.getCPYourVersion()>=20041025)
          {
            nCount=dIn.readInt();
            this.bArrays=new oz.ObjectList(common.io.CJDataInputStream.class,nCount);
            this.compressedItems=new FlagList(nCount);
            this.modifiedTimes=new oz.LongList(nCount);
            nOKCount_GET_DIRECT_ITEMS=0;
            for(int i=0;i<nCount;i++)
              {
                try
                  {
                    boolean compressed=dIn.readBoolean();
                    compressedItems.set(i,compressed);
                    if(env.getCPYourVersion()>=20040715)
                      modifiedTimes.set(i,dIn.readLong());
                    else modifiedTimes.set(i,modifiedTime);

                    if(dIn.readBoolean())
                      {
                        t1 = modifiedTimes.get(i);
                        if(t1!=0)
                          {
                            b1=this.readBArray(dIn,compressed);
                            bArrays.set(i,b1);
                          }
                        else bArrays.set(i,null);
                      }
                    else bArrays.set(i,null);
                    // Counts the items read in full. With nCount 3, success on items 0 and 1
                    // leaves this count at 2.
                    nOKCount_GET_DIRECT_ITEMS=i+1;
                  }
                catch(IOException e)
                  {
                    // keep the items read so far unless the very first one failed
                    if(nOKCount_GET_DIRECT_ITEMS==0) throw e;
                    // If item 2 then throws an IOException, the loop stops with the count still 2
                    // and later slots left as they were created. A failure on item 0 leaves the
                    // count at 0, and the exception propagates. Throwables other than IOException
                    // are not caught here.
                    break;
                  }
              }
          }
        break;
      // Only newer peers send this body. Each item is a time followed, when nonzero, by a payload
      // read as compressed. There is no per-item compressed flag or presence flag.
      case 400:
        if(env.getCPYourVersion()>=20041026)
          {
            nCount=dIn.readInt();
            this.bArrays=new oz.ObjectList(common.io.CJDataInputStream.class,nCount);
            this.modifiedTimes=new oz.LongList(nCount);
            for(int i=0;i<nCount;i++)
              {
                modifiedTimes.set(i,dIn.readLong());
                t1 = modifiedTimes.get(i);
                if(t1!=0)
                  {
                    b1=this.readBArray(dIn,true);
                    bArrays.set(i,b1);
                  }
                else bArrays.set(i,null);
              }
          }
        break;
      // Like type 187, but with no version checks. Each present item with a nonzero time also
      // carries a name and an int file id, which readBArray2 receives together with the compressed
      // flag and the time.
      case 401:
        nCount=dIn.readInt();
        this.bArrays=new oz.ObjectList(common.io.CJDataInputStream.class,nCount);
        this.compressedItems=new FlagList(nCount);
        this.modifiedTimes=new oz.LongList(nCount);
                for(int i=0;i<nCount;i++)
          {
            boolean compressed=dIn.readBoolean();
            compressedItems.set(i,compressed);
            modifiedTimes.set(i,dIn.readLong());

            if(dIn.readBoolean())
              {
                t1 = modifiedTimes.get(i);
                if(t1!=0)
                  {
                    name=dIn.readString();
                    nFileId=dIn.readInt();
                    b1=this.readBArray2(dIn,compressed,name,nFileId,t1);
                    bArrays.set(i,b1);
                  }
                else bArrays.set(i,null);
              }
            else bArrays.set(i,null);
          }
        break;
      // Each item is a time, then, for a nonzero time, a name, a file id and a payload read as
      // compressed. There is no presence flag or compression flag.
      case 402:
        nCount=dIn.readInt();
        this.bArrays=new oz.ObjectList(common.io.CJDataInputStream.class,nCount);
        this.modifiedTimes=new oz.LongList(nCount);
        for(int i=0;i<nCount;i++)
          {
            modifiedTimes.set(i,dIn.readLong());
            t1 = modifiedTimes.get(i);
            if(t1!=0)
              {
                name=dIn.readString();
                nFileId=dIn.readInt();
                b1=this.readBArray2(dIn,true,name,nFileId,t1);
                bArrays.set(i,b1);
              }
            else bArrays.set(i,null);
          }
        break;
      // Single-item form of type 401: a compression flag, a time, and for a nonzero time the name,
      // file id and payload. Type 404 has the same layout without the flag and reads the payload
      // as uncompressed, and type 405 reads it as compressed.
      case 403:
        setCompressedItem(dIn.readBoolean());
        setModifiedTime(dIn.readLong());
        if(getModifiedTime()!=0)
          {
            name=dIn.readString();
            nFileId=dIn.readInt();
            b1=this.readBArray2(dIn,compressedItem,name,nFileId,modifiedTime);
            setBArray(b1);
          }
        else setBArray(null);
        break;
      case 404:
        setModifiedTime(dIn.readLong());
        if(getModifiedTime()!=0)
          {
            name=dIn.readString();
            nFileId=dIn.readInt();
            b1=this.readBArray2(dIn,false,name,nFileId,modifiedTime);
            setBArray(b1);
          }
        else setBArray(null);
        break;
      case 405:
        setModifiedTime(dIn.readLong());
        if(getModifiedTime()!=0)
          {
            name=dIn.readString();
            nFileId=dIn.readInt();
            b1=this.readBArray2(dIn,true,name,nFileId,modifiedTime);
            setBArray(b1);
          }
        else setBArray(null);
        break;
      default:
        break;
      }
    }
    catch(Throwable t)
      {
        throw sneakyThrow(t);
      }
  }//end of read

  /**
   * Writes the header, the type code, then that type's fields, gated by the same peer version
   * checks that read() uses. Types without a case write only the header and the type code.
   */
  @Override
  public void write(CJDataOutputStream dOut)
  {
    int anzItems=0;
    int i=0;
    boolean bHasString;

    try
    {
      super.write(dOut);
      dOut.writeInt(getType());

      switch(this.type)
      {
      case 120:
      case 186:
        dOut.writeInt(getItemId());
        break;
      case 141:
        dOut.writeInt(getItemId());
        break;
      case 196:
        dOut.writeBoolean(getCompressedItem());
        if(env.getCPYourVersion()>=20040715)
          dOut.writeLong(modifiedTime);
        // Old peers get the payload unconditionally. Newer peers get it only when the time just
        // sent is nonzero, and then bArray must be non-null.
        if(env.getCPYourVersion()<20040715 || modifiedTime!=0)
          writeBArray(dOut,bArray);
        break;
      case 142:
        // Only the newest peers get a time. All others get the payload unconditionally.
        if(env.getCPYourVersion()>=20040909)
          dOut.writeLong(modifiedTime);
        if(env.getCPYourVersion()<20040909 || modifiedTime!=0)
          writeBArray(dOut,bArray);
        break;
      case 122:
      case 147:
        if(env.getCPYourVersion()>=20040715)
          dOut.writeLong(modifiedTime);
        if(env.getCPYourVersion()<20040715 || modifiedTime!=0)
          writeBArray(dOut,bArray);
        break;
      case 174:
        dOut.writeBoolean(getHasItem());
        break;
      case 146:
        dOut.writeString(getItemPath());
        break;
      case 178:
        // odiList must be set for type 178. Its records are written in list order after their
        // count.
        anzItems=odiList.size();
        dOut.writeInt(anzItems);
        for(i=0;i<anzItems;i++)
          {
            ((ItemRecord)odiList.elementAt(i)).write(dOut);
          }
        break;
      case 187:
        if(env.getCPYourVersion()>=20041025)
          {
            // The count comes from bArrays.length(), and compressedItems is read at each of those
            // indexes.
            anzItems=bArrays.length();
            dOut.writeInt(anzItems);
            CJDataInputStream bArray;
            for (i=0;i<anzItems;i++)
              {
                dOut.writeBoolean(compressedItems.get(i));
                // When modifiedTimes is null, every item uses the reply's own modifiedTime, which
                // for a fresh object is the constructor's value.
                long itemTime=modifiedTimes!=null?modifiedTimes.get(i):modifiedTime;
                if(env.getCPYourVersion()>=20040715)
                  dOut.writeLong(itemTime);
                // The presence flag is true for any non-null slot, even one with a zero time. The
                // payload follows only when both the flag and a nonzero time hold, which is the
                // order in which read() checks them.
                bHasString=bArrays.elementAt(i)!=null;
                dOut.writeBoolean(bHasString);
                if(bHasString && itemTime!=0)
                  {
                    bArray=(CJDataInputStream)bArrays.elementAt(i);
                    writeBArray(dOut,bArray);
                  }
              }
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
  }//end of write

  /**
   * Writes the first len bytes of x1 to a file whose path is nMachineId. A failure to open or to
   * write is rethrown as a WrappedException that keeps the cause. A failure while closing is
   * ignored.
   */
  public void writeZIPFile(byte[] x1,int len,String nMachineId)
  {
    OutputStream fo=null;
    String sFile=nMachineId;
    try
      {
        fo=new FileOutput(sFile);
      }
    catch (java.lang.Exception e)
      {
        throw new WrappedException(e,"Couldn't open source _file: "+e.getMessage());
      }
    try
      {
        fo.write(x1,0,len);
      }
    catch (java.lang.Exception e)
    {
      throw new WrappedException(e,"Couldn't write _file: "+e.getMessage());
    }
    finally{
      if(fo!=null)
        {
          try
            {
              fo.close();
            }
          catch(java.lang.Exception e){}
      }
    }
    return;
  }//end of writeZIPFile

  // Rethrows any throwable unchecked, without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // T is inferred as RuntimeException at each call, and the cast is unchecked under erasure, so
    // the original throwable leaves as it is. The RuntimeException return type only lets callers
    // write throw sneakyThrow(t).
    throw (T) thrown;
  }

}

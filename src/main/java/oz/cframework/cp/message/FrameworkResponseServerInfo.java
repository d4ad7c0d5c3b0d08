/*
 * Carries a server-information reply whose body depends on an integer type read right after the
 * base envelope: version data, memory data, a length-prefixed byte block, a handler count, or a
 * table of string pairs. read() decodes the type and fills only the matching field, so the other
 * fields keep whatever they held before. write() emits the type and then the body for four of
 * these types. The byte block travels as a four-byte length followed by raw bytes: it is copied
 * into memory on read and streamed out of the held stream on write.
 */
package oz.cframework.cp.message;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import oz.client.util.CJOZAttributeList;
import oz.info.MemoryInfo;
import oz.info.VersionInfo;

public class FrameworkResponseServerInfo extends OZCPResponseAbstract {
  protected VersionInfo versionInfo;
  protected int type;
  protected int handlerCount;
  protected MemoryInfo memoryInfo;
  protected CJDataInputStream bArray;
  
  /**
   * Filled only by read() for GET_LICENSE_INFO, which clears it first. getProperty() hands out
   * this same list object.
   */
  protected CJOZAttributeList m_prop = new CJOZAttributeList();
  
  //
  // CONSTRUCTORS
  //

  public FrameworkResponseServerInfo() {
    super();
    setClassName("oz.framework.cp.message.FrameworkResponseServerInfo");
  }

  //
  // PUBLIC
  //

  public void setType(int aType) {
    type = aType;
  }

  public int getType() {
    return type;
  }
  
  public void setHandlerCount(int aCount) {
    handlerCount = aCount;
  }
  
  public int getHandlerCount() {
    return handlerCount;
  }

  public VersionInfo getVersionInfo() {  
    return versionInfo;
  }

  public void setVersionInfo(VersionInfo aVersionInfo) {  
    versionInfo = aVersionInfo;
  }

  public CJDataInputStream getBArray() {
    return bArray;
  }

  public void setBArray(CJDataInputStream aStream) {
    bArray = aStream;
  }

  public MemoryInfo getMemoryInfo() {  
    return memoryInfo;
  }

  public void setMemoryInfo(MemoryInfo aMemoryInfo) {  
    memoryInfo = aMemoryInfo;
  }

  /**
   * Reads a four-byte length and then exactly that many bytes, in chunks of up to 1024. It throws
   * on a negative length or an early end of stream. For size 2500, when each read fills its
   * request, the reads are 1024, 1024 and 452. The result is a fresh in-memory stream, and the
   * caller's stream is left just past the block.
   */
  public CJDataInputStream readBArray(CJDataInputStream aStream) {
    try {
      int size = aStream.readInt();
      if (size < 0)
        throw new IOException("Invalid content length: " + size);
      // The initial capacity is capped at 1024, so a large declared length allocates nothing up
      // front; the buffer grows as bytes arrive.
      ByteArrayOutputStream content = new ByteArrayOutputStream(Math.min(size, 1024));
      {
        byte[] buf = new byte[1024];
        int remaining = size;
        while (remaining > 0) {
          // Never asks for more than remaining, so bytes of the next field stay unread.
          int nReadBytes = aStream.read(buf, 0, Math.min(buf.length, remaining));
          if (nReadBytes < 0)
            throw new IOException("Unexpected end of stream: " + remaining + " of " + size + " bytes missing");
          content.write(buf, 0, nReadBytes);
          remaining -= nReadBytes;
        }
      }
	  return new CJDataInputStream(new ByteArrayInputStream(content.toByteArray()));
    } catch (Throwable t) {
      throw rethrow(t);
    }
    
  }
  
  /**
   * Writes bArray.available() as the length, then copies until read returns zero or less. bArray
   * must be set beforehand. Its available() must equal the bytes it will yield, as with the
   * in-memory stream readBArray builds, for the length prefix and the body to agree.
   */
  public void writeBArray(CJDataOutputStream aStream) {
    try 
    {
      int size;
      size =   bArray.available();
      aStream.writeInt(size);
      {
        int nReadBytes;
        byte[] buf = new byte[1024];
        {
          while((nReadBytes = bArray.read(buf)) > 0)
            aStream.write(buf, 0, nReadBytes);

        }

      }

    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Decodes the envelope through the superclass, then the type, then only the body for that type.
   * An unlisted type leaves the stream right after the type.
   */
  public void read(CJDataInputStream aInputStream) {
    try {
    super.read(aInputStream);

    setType(aInputStream.readInt());
    switch (type) {
      case GET_VERSIONS:
          versionInfo = new VersionInfo();          
          versionInfo.exchange(aInputStream);
          break;
        case GET_MEMORYINFO:
          memoryInfo = new MemoryInfo();          
          memoryInfo.exchange(aInputStream);
          break;
        case DOWN_MONITOR_LOG:
          setBArray(readBArray(aInputStream));
          break;
        case GET_HANDLER_COUNT:
          handlerCount = aInputStream.readInt();
          break;

        case GET_LICENSE_INFO:
        	m_prop.clear();
        	// Two nested counts: an outer count of groups, each with its own count of key/value
        	// string pairs. All pairs go into one flat list whatever their group.
        	int max_count = aInputStream.readInt();
        	for (int i = 0; i < max_count; i++) {
        		int max_hash = aInputStream.readInt();
        		for (int j = 0; j < max_hash; j++) {
        			String key = aInputStream.readString();
        			String value = aInputStream.readString();
        			m_prop.put(key, value);
        		}
        	}
        	break;

     }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public void write(CJDataOutputStream aOutputStream) {
    try {
    super.write(aOutputStream);

    aOutputStream.writeInt(getType());
    // These literals equal GET_VERSIONS, GET_MEMORYINFO, GET_HANDLER_COUNT and DOWN_MONITOR_LOG.
    // The field used by the chosen type must be set before writing.
    switch (type) {
      case 411:
        versionInfo.exchange(aOutputStream);
        break;
      case 413:
        memoryInfo.exchange(aOutputStream);
        break;
      case 414:
        aOutputStream.writeInt(handlerCount);
        break;
      case 419:
        writeBArray(aOutputStream);
        break;
    }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }
  
  public CJOZAttributeList getProperty() 
  {
    return m_prop;
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

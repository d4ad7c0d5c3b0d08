/*
 * Decodes a data module response. After the base response data and a type code, read picks one of
 * several layouts. It builds a store through StoreFactory and loads it from the stream either raw,
 * fully buffered and decompressed, or through a block inflater. Types 380 and 383 carry a store
 * type and a fetch mode, 382 and 384 use store type 1, and 800 carries only a version number. For
 * store types other than 1, the bytes left after the store are kept in pTmp. write sends nothing.
 */
package oz.cframework.cp.message;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.BlockInflateInputStream;
import common.io.compress.Compressor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import lombok.SneakyThrows;

import oz.OZ;
import oz.cframework.cp.OZCPException;
import oz.report.Reporter;
import oz.f.store.BaseStore;
import oz.f.store.StoreFactory;

public class FrameworkResponseDataModule extends OZCPResponseAbstract
{
    protected BaseStore dataModule;
    protected boolean compress;
    protected Reporter params;
    protected int type;
    protected int dmType;
    protected int fetchMode;
    protected int dmVersion;
    protected long modifiedTime;
    /**
     * Filled only by types 380 and 383 with fetch mode 17 and a store type other than 1. It then
     * holds every byte that was left on the stream after the store loaded.
     */
    public CJDataInputStream pTmp;

    public static final String FILENAME_TEMPLATE = "dataXXXXXX";
    public FrameworkResponseDataModule()
    {
        setClassName("oz.framework.cp.message.FrameworkResponseDataModule");
        // The default stamp is the current millisecond clock times 1000. Type 384 overwrites it
        // with the value read from the stream.
        modifiedTime = System.currentTimeMillis() * 1000L;
    }

    public void setDataModule(BaseStore ds)
    {
        dataModule = ds;
    }

    public BaseStore getDataModule()
    {
        return dataModule;
    }

    public void setCompress(boolean useCompress)
    {
        compress = useCompress;
    }

    public boolean isCompress()
    {
        return compress;
    }

    public Reporter getParameters()
    {
        return params;
    }

    public void setParameters(Reporter parameters)
    {
        params = parameters;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    public int getFetchMode() { return fetchMode; }
    public void setFetchMode(int mode) { fetchMode = mode; }
    public void setDMType(int dm) { dmType = dm; }
    public int getDMType() { return dmType; }
    public void setDMVersion(int ver) { dmVersion = ver; }
    public int getDMVersion() { return dmVersion; }
    public long getModifiedTime() { return modifiedTime; }
    public void setModifiedTime(long time) { modifiedTime = time; }

    /**
     * Reads an object from the input data stream.
     */
    @Override
    @SneakyThrows
    public void read(CJDataInputStream dis)
    {
        super.read(dis);
        setType(dis.readInt());

        switch (type) {
            case 382:
                dataModule = StoreFactory.createStore(1);
                // When the version from env is below this value, the sender writes no compression
                // flag and the store follows the type code directly.
                if (env.getCPYourVersion() >= 20050126)
                {
                    compress = dis.readBoolean();
                    if (compress)
                    {
                        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                        byte buffer[] = new byte[1024];
                        int len = -1;

                        try {
                            // Reading continues until the stream returns no more bytes, so the
                            // compressed payload must be the last thing in the message. 1024 is
                            // only the chunk size.
                            while ((len = dis.read(buffer, 0, buffer.length)) > 0)
                                bytearrayoutputstream.write(buffer, 0, len);
                        } catch (Throwable t) {
                            // Read failures are wrapped in OZCPException.
                            throw new OZCPException(t);
                        }

                        ByteArrayInputStream bytearrayinputstream = null;
                        try {
                            // The whole payload is decompressed in one step, and the store is then
                            // loaded from the resulting bytes.
                            byte abyte1[] = Compressor.decompress(bytearrayoutputstream.toByteArray());
                            if (abyte1 != null)
                                bytearrayinputstream = new ByteArrayInputStream(abyte1);
                        } catch (Throwable t) {
                            throw new OZCPException(t);
                        }


                        CJDataInputStream bytearrayinputstream1 = new CJDataInputStream(bytearrayinputstream);
                        dataModule.load(bytearrayinputstream1);

                        if (bytearrayinputstream1 != null) {
                            bytearrayinputstream1.close();
                            bytearrayinputstream1 = null;
                        }
                    }
                    else
                        dataModule.load(dis);
                } else
                    dataModule.load(dis);
                break;
            case 384:
            {
                dataModule = StoreFactory.createStore(1);

                // The type 384 header is the compression flag, the modification time, an
                // identifier string and a size, in that order. All four are passed to readBArray2
                // to build the stream the store loads from.
                compress = dis.readBoolean();
                setModifiedTime(dis.readLong());
                String guid = dis.readString();
                int dataSize = dis.readInt();

                CJDataInputStream dataInputStream = readBArray2(dis, compress, guid, dataSize, modifiedTime);

                // If readBArray2 returns null, the newly created store stays unloaded.
                if (dataInputStream != null) {
                    dataModule.load(dataInputStream);
                    if (dataInputStream != null)
                    {
                        dataInputStream.close();
                        dataInputStream = null;
                    }
                }
                break;
            }
            case 380:
            case 383:
            {
                compress = dis.readBoolean();
                dmType = dis.readInt();

                // The fetch mode is stored whatever its value, but only mode 17 creates and loads
                // a store. With any other mode, dataModule keeps whatever it held before.
                int serverfmode = dis.readInt();
                fetchMode = serverfmode;

                if (serverfmode == 17) {
                    int storetype = getDMType();
                    dataModule = StoreFactory.createStore(storetype);

                    if (compress) {
                        // Store type 1 is buffered and decompressed whole, as in type 382. Other
                        // store types are inflated block by block straight from the stream.
                        if (storetype == 1) {
                            // buffer 에 담아오는 부분...
                            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                            byte buffer[] = new byte[1024];
                            int len = -1;

                            try {
                                while ((len = dis.read(buffer, 0, buffer.length)) > 0)
                                    bytearrayoutputstream.write(buffer, 0, len);
                            } catch (Throwable t) {
                                throw new OZCPException(t);
                            }

                            ByteArrayInputStream bytearrayinputstream = null;
                            try {
                                byte abyte1[] = Compressor.decompress(bytearrayoutputstream.toByteArray());
                                if (abyte1 != null)
                                    bytearrayinputstream = new ByteArrayInputStream(abyte1);
                            } catch (Throwable t) {
                                throw new OZCPException(t);
                            } finally {
                                bytearrayoutputstream.close();
                            }


                            CJDataInputStream bytearrayinputstream1 = new CJDataInputStream(bytearrayinputstream);
                            dataModule.load(bytearrayinputstream1);

                            if (bytearrayinputstream1 != null) {
                                bytearrayinputstream1.close();
                                bytearrayinputstream1 = null;
                            }
                        } else {
                            // buffer 에 담아오는 부분...
                            CJDataInputStream dataInputStream = new CJDataInputStream(new BlockInflateInputStream(dis, true));
                            // The store takes only what it needs from the inflater. The inflated
                            // bytes that remain are then drained into pTmp.
                            dataModule.load(dataInputStream);
                            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                            try {
                                byte buffer[] = new byte[1024];
                                int len = -1;
                                while ((len = dataInputStream.read(buffer, 0, buffer.length)) > 0)
                                    bytearrayoutputstream.write(buffer, 0, len);
                            } catch (Throwable t) {
                                throw new OZCPException(t);
                            }
                            pTmp = new CJDataInputStream(new ByteArrayInputStream(bytearrayoutputstream.toByteArray()));
                        }
                    } else {
                        // Uncompressed data loads straight from the incoming stream.
                        dataModule.load(dis);

                        // buffer 에 담아오는 부분...
                        if (storetype != 1) {
                            // For store types other than 1, the raw bytes after the store are
                            // collected into pTmp.
                            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                            try {
                                byte buffer[] = new byte[1024];
                                int len = -1;
                                while ((len = dis.read(buffer, 0, buffer.length)) > 0)
                                    bytearrayoutputstream.write(buffer, 0, len);
                            } catch (Throwable t) {
                                throw new OZCPException(t);
                            }
                            pTmp = new CJDataInputStream(new ByteArrayInputStream(bytearrayoutputstream.toByteArray()));
                        }
                    }
                }
                break;
            }
            case 800:
                // Type 800 carries only the data module version.
                dmVersion = dis.readInt();
                break;
            default:
                break;
        }
    }

    @Override
    public void write(CJDataOutputStream paramDataOutputStream)
    {
    }

    public void _printOut()
    {
        StringBuffer localStringBuffer = new StringBuffer();
        localStringBuffer.append("<RESPONSE DATAMODULE>");

        // Only the compression flag is logged.
        String str = String.format("[Compressed:%s]", new Object[]{compress ? "true" : "false"});
        localStringBuffer.append(str);

        OZ.log("%s", new Object[]{localStringBuffer.toString()});
    }
}

/*
 * Carries a one-byte permission value, tagged by an int type code. After the base response fields,
 * read and write exchange the type code and, for codes 135, 136, 150 and 151, one permission byte.
 * Every other code ends the message right after the type.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.cframework.cp.message.OZCPResponseAbstract;

public class OZRepositoryResponseAuthority extends OZCPResponseAbstract {
    protected byte perm;
	/**
	 * Set by read from the stream; the switch in both read and write tests this field to pick the
	 * payload.
	 */
	protected int type;
    public OZRepositoryResponseAuthority() {
        super();
        setClassName("oz.framework.cp.message.repository.OZRepositoryResponseAuthority");
    }
    
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
    
	public byte getPermission() {
		return perm;
	}

	public void setPermission(byte perm) {
		this.perm = perm;
	}

    @Override
    public void read(CJDataInputStream in) {
        try {
            super.read(in);
            setType(in.readInt());
            // The four stacked cases share one body, so each of them consumes exactly one byte
            // after the type code.
            switch (type) {
                case 135:
                case 136:
                case 150:
                case 151:
                    setPermission(in.readByte());
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void write(CJDataOutputStream out) {
        try {
            super.write(out);
            out.writeInt(getType());
            // Must list the same four codes as read, or a written message would carry a byte the
            // reader skips, or lack one it expects.
            switch (type) {
                case 135:
                case 136:
                case 150:
                case 151:
                    out.writeByte(getPermission());
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }
    public void _printOut() {
    }

    // Rethrows checked stream exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no throws clause is needed, yet
        // the thrown object keeps its real checked type.
        throw (T) thrown;
    }
}

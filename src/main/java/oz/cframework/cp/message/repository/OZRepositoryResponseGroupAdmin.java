/*
 * Reports a single admin flag, keyed by an int type code written after the base response fields.
 * Only code 116 adds a payload: one boolean, read by read and written by write in the same
 * position. Every other code ends after the type.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.cframework.cp.message.OZCPResponseAbstract;

public class OZRepositoryResponseGroupAdmin extends OZCPResponseAbstract {
    protected int type;
	/**
	 * Meaningful only after a type 116 message. It is false on a fresh instance and keeps its old
	 * value for other codes.
	 */
	protected boolean checkAdmin;
    public OZRepositoryResponseGroupAdmin() {
        super();
        setClassName("oz.framework.cp.message.repository.OZRepositoryResponseGroupAdmin");
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getCheckAdmin() {
        return checkAdmin;
    }

    public void setCheckAdmin(boolean checkAdmin) {
        this.checkAdmin = checkAdmin;
    }

    @Override
    public void read(CJDataInputStream in) {
        try {
            super.read(in);
            setType(in.readInt());
            // Example: type 116 followed by a true boolean sets checkAdmin to true; type 117 would
            // read nothing further.
            switch (type) {
                case 116:
                	setCheckAdmin(in.readBoolean());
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
            switch (type) {
                case 116:
                	// Written only for 116, so a peer decoding any other code does not expect this
                	// extra value.
                	out.writeBoolean(getCheckAdmin());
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
        throw (T) thrown;
    }
}

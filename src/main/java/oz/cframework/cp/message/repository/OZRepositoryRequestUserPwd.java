/*
 * Carries a user id and password in a request message. read and write use the same layout: the
 * base request fields, then an int type code, then, for codes 102 and 103 only, an int uid
 * followed by a string password. Any other code ends after the type. Both methods must change
 * together, because the reader consumes exactly the bytes the writer produced.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.cframework.cp.message.OZCPRequestAbstract;

public class OZRepositoryRequestUserPwd extends OZCPRequestAbstract {
    protected String password;
    protected int uid;
    public OZRepositoryRequestUserPwd() {
        super();
        setClassName("oz.framework.cp.message.repository.OZRepositoryRequestUserPwd");
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public void read(CJDataInputStream in) {
        try {
            super.read(in);
            setType(in.readInt());
            // Any type other than 102 or 103 reads no further bytes, so uid and password keep
            // whatever values they held before.
            switch (type) {
                case 102:
                	setUid(in.readInt());
                	setPassword(in.readString());
                	break;
    			case 103:
    				setUid(in.readInt());
                	setPassword(in.readString());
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
            // Mirrors read: uid goes before password, and swapping them would make the peer
            // misparse the message.
            switch (type) {
    	        case 102:
                	out.writeInt(getUid());
                	out.writeString(getPassword());
                	break;
                case 103:
                	out.writeInt(getUid());
                	out.writeString(getPassword());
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
        // The cast to T is erased at run time, so the original checked exception escapes
        // unchanged. Callers write "throw sneakyThrow(e)" only so the compiler sees that branch
        // end.
        throw (T) thrown;
    }
}

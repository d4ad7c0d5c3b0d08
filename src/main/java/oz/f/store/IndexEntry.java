/*
 * One index record read from the stream: a kind code, a size, a key, an active flag, and an extra
 * string for kind 2 only.
 */
package oz.f.store;

import common.io.CJDataInputStream;

public class IndexEntry {
    private int kind = 0;
    private String key = "";
    private int size = 0;
    private boolean active = false;
    private String extra = "";

    public void setKind(int t) {
        this.kind = t;
    }

    public void setKey(String k) {
        this.key = k;
    }

    public void setSize(int s) {
        this.size = s;
    }

    public void setActive(boolean b) {
        this.active = b;
    }

    public int getKind() {
        return this.kind;
    }

    public String getKey() {
        return this.key;
    }

    public int getSize() {
        return this.size;
    }

    public boolean isActive() {
        return this.active;
    }

    public String getExtra() {
        return this.extra;
    }

    public void read(CJDataInputStream in) {
        try {
            // Field order is int kind, int size, key, then boolean active; for any kind other than
            // 2, extra stays "".
            this.kind = in.readInt();
            this.size = in.readInt();
            this.key = in.readUTF2();
            this.active = in.readBoolean();
            if (this.kind == 2) {
                this.extra = in.readUTF2();
            }

        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

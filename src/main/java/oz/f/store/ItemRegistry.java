/*
 * Maps block names to blocks in a ByteCache, so block headers read by Page can be found later by
 * name.
 */
package oz.f.store;

import oz.ByteCache;

public class ItemRegistry {
    private ByteCache items = new ByteCache();

    public ItemRegistry() {
    }

    public boolean register(String name, Block b) {
        // Empty names and null blocks are refused and return false; a null name throws
        // NullPointerException.
        if (name.length() != 0 && b != null) {
            this.items.put(name, b);
            return true;
        } else {
            return false;
        }
    }

    public Block find(String name) {
        // Returns null for names never registered.
        return !this.items.containsKey(name) ? null : (Block)this.items.get(name);
    }
}

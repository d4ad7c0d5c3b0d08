/*
 * A named page with a type, a label, its own IndexInfo and an ordered list of blocks. readWith
 * reads the page header and one header per block, chooses the block class from the page type, and
 * registers each named block in the shared registry. load and loadBlocks then read each block's
 * spans in the same order, so headers must be read before bodies.
 */
package oz.f.store;

import common.io.CJDataInputStream;

import oz.ObjectList;

public class Page {
    private String name;
    private String type;
    private String label;
    private IndexInfo indexes;
    private boolean flag;
    private boolean locked;
    private ObjectList blocks;

    public Page() {
        this("");
    }

    public Page(String name) {
        this.name = "";
        this.type = "";
        this.label = "";
        this.blocks = new ObjectList(Block.class);
        this.locked = false;
        this.label = "";
        this.name = name;
        this.indexes = new IndexInfo();
    }

    public String getName() {
        return this.name;
    }

    public String getType() {
        return this.type;
    }

    public String getLabel() {
        return this.label;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Blocks keep insertion order, which must match the order of their bodies on the stream.
     */
    public void addBlock(Block blk) {
        this.blocks.add(blk);
    }

    public Block getBlock(int xAxis) {
        return (Block)this.blocks.get(xAxis);
    }

    public int getBlockCount() {
        return this.blocks.size();
    }

    public IndexInfo getIndexes() {
        return this.indexes;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void load(CJDataInputStream in) {
        for(int i = 0; i < this.blocks.size(); ++i) {
            Block p = (Block)this.blocks.get(i);
            p.load(in);
        }

    }

    public int loadBlocks(CJDataInputStream in, int offset) {
        // Each block is read with the running offset, which then grows by that block's type code,
        // and the returned value includes the starting offset. With offset 100 and two blocks of
        // type code 1, the result is 102.
        int oo = offset;

        for(int i = 0; i < this.blocks.count(); ++i) {
            Block p = (Block)this.blocks.get(i);
            p.loadWithOffset(in, oo);
            oo += p.getTypeCode();
        }

        return oo;
    }

    public void read(CJDataInputStream in, ItemRegistry registry) {
        this.readWith(in, registry, true);
    }

    public void readWith(CJDataInputStream in, ItemRegistry registry, boolean bool) {
        try {
            // Header order is name, type, label, the IndexInfo lists, then an int block count and
            // that many block headers.
            this.name = in.readUTF2();
            this.type = in.readUTF2();
            this.label = in.readUTF2();
            this.indexes.read(in);
            int blockType;
            // Type "ByteArraySet" gives code 1 (TypedValueWriter); any other type gives 2
            // (PlainBlock).
            if (this.type.equals("ByteArraySet")) {
                blockType = 1;
            } else {
                blockType = 2;
            }

            int blockCount = in.readInt();

            int i;
            Block p;
            // a page without block headers still gets one empty block
            if (blockCount == 0 && bool) {
                p = BlockFactory.create(blockType);
                this.blocks.add(p);
            }

            // Blocks are appended, so reading into the same page twice accumulates blocks.
            for(i = 0; i < blockCount; ++i) {
                p = BlockFactory.create(blockType);
                p.readHeader(in);
                // A block with an empty name is still added to the page but is not registered.
                registry.register(p.getName(), p);
                this.blocks.add(p);
            }

        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

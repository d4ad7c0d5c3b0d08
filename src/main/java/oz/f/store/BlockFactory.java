/*
 * Picks the block class for a type code: 2 gives PlainBlock, every other code TypedValueWriter.
 */
package oz.f.store;

public class BlockFactory {

    public static Block create(int typeCode) {
        switch (typeCode) {
            case 1:
                return new TypedValueWriter();
            case 2:
                return new PlainBlock();
        }

        return new TypedValueWriter();
    }
}

/*
 * A block with no behaviour beyond Block, which BlockFactory creates for type code 2.
 */
package oz.f.store;

public class PlainBlock extends Block {
}

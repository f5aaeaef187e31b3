package regex.charclass;

import java.util.BitSet;

/**
 * A node of a regular expression's tree, numbered by its position.
 */
abstract class CharNode {
	/** Whether the node matches the empty string. */
	abstract boolean isNullable();

	/** Records the node in the position tables. */
	abstract void register(BitSet[] F, CharNode[] I);

	/** A copy at the next free position, taken from i[0]. */
	abstract CharNode copy(int[] i);
}

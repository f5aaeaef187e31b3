/*
 * Checks inclusive ranges in CharClass, that copies are independent of the original, and that a
 * copy's index comes from the shared counter.
 */
package regex.charclass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.BitSet;

import org.junit.jupiter.api.Test;

class CharClassTest {
	@Test
	void rangesAreInclusiveAndCopiesTakeTheNextIndexWithTheSet() {
		CharClass digits = new CharClass(3);
		digits.addRange('0', '9');
		// The reversed range adds nothing, since 'm' stays unmatched below.
		digits.addRange('z', 'a');
		digits.add('_');
		assertTrue(digits.matches('0') && digits.matches('9') && digits.matches('_'));
		assertFalse(digits.matches('/') || digits.matches(':') || digits.matches('m'));

		int[] next = { 7 };
		CharClass copy = (CharClass) digits.copy(next);
		// The copy takes 7 from the counter as its index and advances it to 8.
		assertEquals(8, next[0]);
		assertTrue(copy.getCharSet().get(7));
		copy.add('x');
		assertTrue(copy.matches('5') && copy.matches('x'));
		// Adding to the copy leaves the original's set unchanged.
		assertFalse(digits.matches('x'));

		CharNode[] nodes = new CharNode[10];
		copy.register(new BitSet[10], nodes);
		// register stores each node at its own index, here 7.
		assertSame(copy, nodes[7]);
	}
}

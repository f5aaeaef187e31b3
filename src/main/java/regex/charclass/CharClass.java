/*
 * Character class node holding an explicit set of accepted characters, filled by single or
 * inclusive range additions and copied with a fresh state index.
 */
package regex.charclass;

import java.util.BitSet;

class CharClass extends AbstractCharClass {
	BitSet chars = new BitSet(ALPHABET_SIZE+1);

	CharClass(final int i) {
		super(i);
	}

	void add(final int ch) {
		chars.set(ch);
	}

	/**
	 * Inclusive at both ends; first greater than last adds nothing.
	 */
	void addRange(int first, final int last) {
		while (first <= last)
			chars.set(first++);
	}

	CharNode copy(final int[] i) {
		// Takes the next index from i[0] and advances it; the set is cloned, not shared.
		final CharClass rv = new CharClass(i[0]++);
		rv.chars = (BitSet) chars.clone();
		return rv;
	}

	@Override
	boolean matches(final char c) {
		return chars.get(c);
	}
}

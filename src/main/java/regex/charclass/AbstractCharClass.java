/*
 * Base for single-character nodes: each instance records its state index, marks it in its own bit
 * set and stores itself at that index during registration.
 */
package regex.charclass;

import java.util.BitSet;

abstract class AbstractCharClass extends CharNode {
	static final int MAX_CHARS = 256;
	static final int ALPHABET_SIZE = 256;
	protected BitSet charBits;
	protected int stateIndex;

	AbstractCharClass(final int i) {
		stateIndex = i;
		// the node's own position is always part of its set
		charBits = new BitSet(i+1);
		charBits.set(i);
	}

	final BitSet getCharSet() {
		return charBits;
	}

	abstract boolean matches(char c);

	/**
	 * Final and constant, so no subclass can report nullable.
	 */
	final boolean isNullable() {
		return false;
	}

	final void register(final BitSet[] F, final CharNode[] I) {
		I[stateIndex] = this;
	}

	final BitSet getCharBits() {
		return charBits;
	}

}

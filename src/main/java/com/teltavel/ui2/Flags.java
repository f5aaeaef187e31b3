/*
 * One static switch shared by the entry classes of this package, with no synchronisation.
 */
package com.teltavel.ui2;

/**
 * Switches the entry parts to their alternate behaviour; false is the normal one.
 */
class Flags
{
	static boolean alternate;
}

/*
 * Unpacks the group's N and g; with fewer than two values it throws, and extra values are ignored.
 */
package com.teltavel.crypto;

import java.math.BigInteger;

/**
 * The prime N and generator g, packed by SrpEngine.pack in that order.
 */
public class SrpGroup
{
	final BigInteger n;
	final BigInteger g;

	public SrpGroup(byte[] groupData)
	{
		BigInteger[] values = SrpEngine.unpack(groupData);
		n = values[0];
		g = values[1];
	}
}

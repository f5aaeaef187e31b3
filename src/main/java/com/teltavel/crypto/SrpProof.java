/*
 * Holds the four values of a proof and moves them to and from bytes with SrpEngine's packing, in
 * the order A, M1, a, B.
 */
package com.teltavel.crypto;

import java.math.BigInteger;

/**
 * The client's proof: A and M1, which the server checks, and the client's a and the server's
 * B, with which the client checks the server's answer. Only A and M1 are for the server.
 */
public class SrpProof
{
	BigInteger publicA;
	BigInteger m1;
	BigInteger secretA;
	BigInteger publicB;

	/**
	 * Leaves all values null, for fromBytes to fill.
	 */
	public SrpProof()
	{
	}

	SrpProof(BigInteger publicA, BigInteger m1, BigInteger secretA, BigInteger publicB)
	{
		this.publicA = publicA;
		this.m1 = m1;
		this.secretA = secretA;
		this.publicB = publicB;
	}

	public byte[] toBytes()
	{
		return SrpEngine.pack(publicA, m1, secretA, publicB);
	}

	public void fromBytes(byte[] bytes)
	{
		BigInteger[] values = SrpEngine.unpack(bytes);
		publicA = values[0];
		m1 = values[1];
		secretA = values[2];
		publicB = values[3];
	}
}

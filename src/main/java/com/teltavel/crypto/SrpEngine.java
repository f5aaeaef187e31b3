/*
 * Computes the client's SRP proof and checks the server's: computeProof unpacks B, makes A from a,
 * and returns A, M1 and the values a later check needs; verifyProof rebuilds K from those values
 * and x and compares its M2 with the server's. Every hashed value goes through pack, so both sides
 * must encode numbers alike.
 */
package com.teltavel.crypto;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * The client's side of SRP-6a over a group, with SHA-256 as H:
 * k = H(N, g), A = g^a, u = H(A, B), S = (B - k g^x)^(a + u x), K = H(S), M1 = H(A, B, K),
 * and the server's proof M2 = H(A, M1, K). All arithmetic is mod N.
 */
public class SrpEngine
{
	private final SrpGroup group;

	public SrpEngine(SrpGroup group)
	{
		this.group = group;
	}

	/** @param challengeData the server's B, packed */
	public SrpProof computeProof(byte[] challengeData, BigInteger a, BigInteger x)
	{
		// Only the first packed value is read; empty data has none and throws.
		BigInteger publicB = unpack(challengeData)[0];
		BigInteger publicA = group.g.modPow(a, group.n);
		BigInteger key = sessionKey(publicA, publicB, a, x);
		return new SrpProof(publicA, hash(publicA, publicB, key), a, publicB);
	}

	/** @param responseData the server's M2, packed */
	public boolean verifyProof(byte[] responseData, BigInteger x, SrpProof proof)
	{
		BigInteger key = sessionKey(proof.publicA, proof.publicB, proof.secretA, x);
		// K is recomputed rather than stored, so the same x must be given as for computeProof.
		return hash(proof.publicA, proof.m1, key).equals(unpack(responseData)[0]);
	}

	private BigInteger sessionKey(BigInteger publicA, BigInteger publicB, BigInteger a, BigInteger x)
	{
		BigInteger n = group.n;
		BigInteger k = hash(n, group.g);
		BigInteger u = hash(publicA, publicB);
		// BigInteger.mod returns a value from 0 to n - 1, so the base is never negative even when
		// k g^x exceeds B.
		BigInteger base = publicB.subtract(k.multiply(group.g.modPow(x, n))).mod(n);
		return hash(base.modPow(a.add(u.multiply(x)), n));
	}

	/** H of the values' two's-complement bytes, each after its length, as a positive number. */
	static BigInteger hash(BigInteger... values)
	{
		try
		{
			// Signum 1 reads the digest as a positive number, so a high first bit does not make it
			// negative.
			return new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(pack(values)));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Each value's two's-complement bytes, after their length as an int. */
	static byte[] pack(BigInteger... values)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(bytes))
		{
			for (BigInteger value : values)
			{
				// For example 255 packs as length 2 then bytes 00 FF, the leading zero keeping its
				// sign positive.
				byte[] b = value.toByteArray();
				out.writeInt(b.length);
				out.write(b);
			}
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	static BigInteger[] unpack(byte[] data)
	{
		List<BigInteger> values = new ArrayList<>();
		try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data)))
		{
			// Reads values until no bytes remain; a length running past the end raises
			// EOFException, reported as IllegalArgumentException.
			while (in.available() > 0)
			{
				byte[] b = new byte[in.readInt()];
				in.readFully(b);
				values.add(new BigInteger(b));
			}
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("malformed SRP data", e);
		}
		return values.toArray(new BigInteger[0]);
	}
}

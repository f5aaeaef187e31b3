package com.teltavel.crypto;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Random;

public class SrpClient
{
	/**
	 * Compute the client's proof for the given challenge
	 * 
	 * @param challenge
	 *            challenge
	 * @param password
	 *            password bytes
	 * @return the client's proof for the given challenge.
	 */
	public static byte[] computeProof(final SrpChallenge challenge, final byte[] password) throws Exception
	{
		final SrpGroup group = new SrpGroup(challenge.getGroupData());
		final SrpEngine engine = new SrpEngine(group);

		MessageDigest digest = MessageDigest.getInstance(decryptString(""));
		digest.update(password, 0, password.length);
		BigInteger x = new BigInteger(digest.digest());
		x = x.shiftRight(64);

		final Random rand = new SecureRandom();
		final BigInteger a = new BigInteger(128, rand);

		return engine.computeProof(challenge.getChallengeData(), a, x).toBytes();
	}

	/**
	 * Verify the server's authenticity for the given response
	 * 
	 * @param response
	 *            server's response
	 * @param password
	 *            password bytes
	 * @param m1
	 *            The proof previously computed.
	 * @return true if server's proof is verified, false otherwise.
	 */
	public static boolean verifyProof(final SrpResponse response, final byte[] password, final byte[] m1) throws Exception
	{
		final SrpGroup group = new SrpGroup(response.getGroupData());
		final SrpEngine engine = new SrpEngine(group);

		MessageDigest digest = MessageDigest.getInstance(decryptString(""));
		digest.update(password, 0, password.length);
		BigInteger x = new BigInteger(digest.digest());
		x = x.shiftRight(64);

		final SrpProof proof = new SrpProof();
		proof.fromBytes(m1);

		return engine.verifyProof(response.getResponseData(), x, proof);
	}

	private static String decryptString(final String param)
	{
		// XOR-decodes with a repeating five-value key
		final char[] carray = param.toCharArray();
		char k = 0;
		final int len = carray.length;
		int i = 0;
		while (i < len)
		{
			switch (i % 5)
			{
				case 0:
					k = 125;
					break;
				case 1:
					k = 109;
					break;
				case 2:
					k = 24;
					break;
				case 3:
					k = 85;
					break;
				default:
					k = 81;
					break;
			}
			carray[i] = (char)(carray[i] ^ k);
			++i;
		}
		return new String(carray);
	}
}

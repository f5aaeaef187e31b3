/*
 * Carries the server's group bytes and packed B, kept as the same arrays that were passed in, for
 * the client's engine to unpack.
 */
package com.teltavel.crypto;

/**
 * The server's first message: the group, and its public value B (both packed by SrpEngine.pack).
 */
public class SrpChallenge
{
	private final byte[] groupData;
	private final byte[] challengeData;

	public SrpChallenge(byte[] groupData, byte[] challengeData)
	{
		this.groupData = groupData;
		this.challengeData = challengeData;
	}

	public byte[] getGroupData()
	{
		return groupData;
	}

	public byte[] getChallengeData()
	{
		return challengeData;
	}
}

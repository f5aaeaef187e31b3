/*
 * Carries the server's group bytes and packed M2, kept as the arrays passed in, for verifyProof to
 * unpack.
 */
package com.teltavel.crypto;

/**
 * The server's answer to a proof: the group, and its own proof M2 (packed by SrpEngine.pack).
 */
public class SrpResponse
{
	private final byte[] groupData;
	private final byte[] responseData;

	public SrpResponse(byte[] groupData, byte[] responseData)
	{
		this.groupData = groupData;
		this.responseData = responseData;
	}

	public byte[] getGroupData()
	{
		return groupData;
	}

	public byte[] getResponseData()
	{
		return responseData;
	}
}

/*
 * Pairs a payload with its type name, for lookup in DecoderRegistry.
 */
package com.teltavel.events.codec;

/**
 * A payload and the name of the type that decodes it.
 */
public class EncodedValue {
	public final String type;
	public final byte[] data;

	public EncodedValue(String type, byte[] data) {
		this.type = type;
		this.data = data;
	}
}

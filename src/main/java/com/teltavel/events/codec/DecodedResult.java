/*
 * Holds a decoder's output pixels, the array as passed in.
 */
package com.teltavel.events.codec;

/**
 * What a decoder gives: 24-bit pixels, three bytes each.
 */
public class DecodedResult {
	public final byte[] pixels;

	public DecodedResult(byte[] pixels) {
		this.pixels = pixels;
	}
}

/*
 * Declares a decoder that turns a byte array into a DecodedResult and also supplies a title and a
 * label.
 */
package com.teltavel.events.codec;

public interface BinaryDecoder extends LabelProvider {

	DecodedResult decode(byte[] binary);

}

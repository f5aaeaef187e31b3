/*
 * Deserializes bytes holding a String type name followed by a byte array, and passes that array to
 * the decoder DecoderRegistry returns for the name; stream and class failures yield null.
 */
package com.teltavel.events.codec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Reads a serialized type name and payload from bytes and decodes the
 * payload with the decoder registered for that type.
 */
public class ObjectDecoder
{
	private static DecodedResult resolve(EncodedValue value)
	{
		String objectName = value.type;
		BinaryDecoder decoder = (BinaryDecoder)DecoderRegistry.lookup(objectName);
		return decoder.decode(value.data);
	}

	public static DecodedResult deserialize(byte[] bytes) 
	{
		try {
			ByteArrayInputStream bytesIn = new ByteArrayInputStream(bytes);
			ObjectInputStream ois = new ObjectInputStream(bytesIn) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					String name = desc.getName();
					// Only String and byte-array classes resolve; anything else throws
					// InvalidClassException, an IOException, so deserialize returns null.
					if (!"java.lang.String".equals(name) && !"[B".equals(name)) {
						throw new InvalidClassException(name, "Unexpected class in encoded value");
					}
					return super.resolveClass(desc);
				}
			};
			// The order is fixed: a byte array here throws an uncaught ClassCastException.
			String encodedType = (String)ois.readObject();
			byte[] data = (byte[])ois.readObject();
			EncodedValue value =  new EncodedValue(encodedType,data);
			return resolve(value);
		} catch(ClassNotFoundException e) {}
		catch(IOException e){}
		return null;
	}
}

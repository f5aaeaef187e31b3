/*
 * Looks up decoders by type name in a fixed map; only "image" is registered, and other names give
 * null.
 */
package com.teltavel.events.codec;

import java.util.Map;

/**
 * The decoders, by the type name that a payload carries.
 */
public class DecoderRegistry {
	private static final Map<String, LabelProvider> decoders = Map.of("image", new ImageDecoder());

	/** The decoder for the type, or null. */
	public static LabelProvider lookup(String name) {
		return decoders.get(name);
	}
}

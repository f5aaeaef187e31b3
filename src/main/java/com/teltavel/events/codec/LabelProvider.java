package com.teltavel.events.codec;

/**
 * Implementers must supply both strings, since neither method has a default body.
 */
public interface LabelProvider {
	/***
	 * @return - The title description.
	 */
	String getTitle();
	/***
	 * @return - The entry description.
	 */
	String getLabel();
}

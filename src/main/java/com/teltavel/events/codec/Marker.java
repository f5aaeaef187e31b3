/*
 * Declares an empty public class with no fields or methods.
 */
package com.teltavel.events.codec;

public class Marker {
}

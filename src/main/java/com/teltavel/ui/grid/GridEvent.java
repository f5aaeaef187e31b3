/*
 * A mutable event whose single field, widget, is filled in by its sender.
 */
package com.teltavel.ui.grid;

/**
 * Sent to a GridListener; widget is what the event is about.
 */
public class GridEvent {
	public Object widget;
}

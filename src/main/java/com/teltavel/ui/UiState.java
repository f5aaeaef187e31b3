/*
 * One process-wide mode, a plain static int read and written without synchronisation.
 */
package com.teltavel.ui;

/**
 * The user interface's drawing and sorting mode; 0 is the normal one.
 */
public class UiState {
	public static int mode;
}

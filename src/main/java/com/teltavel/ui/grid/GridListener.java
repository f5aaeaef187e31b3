/*
 * The callback every grid listener implements, one GridEvent per notification.
 */
package com.teltavel.ui.grid;

public interface GridListener {
	void handle(GridEvent event);
}

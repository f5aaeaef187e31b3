/*
 * Describes one column: its caption, image and alignments, a width changed by adjustWidth and
 * shown on release, and listeners called when the user sorts by it.
 */
package com.teltavel.grid;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

import com.teltavel.ui.grid.GridEvent;
import com.teltavel.ui.grid.GridListener;

/**
 * A column of a TableCanvas: its caption, width and image, and the listeners that sort by it.
 */
public class TableColumn {
	/**
	 * The canvas that release redraws.
	 */
	private final TableCanvas parent;
	private final String title;
	private int width;
	private Image image;
	private final List<GridListener> listeners = new ArrayList<>();

	public TableColumn(TableCanvas parent, String title, int width) {
		this.parent = parent;
		this.title = title;
		this.width = width;
	}

	public String getTitle() {
		return title;
	}

	/** The caption's text stands at the left (CellPainter's bits). */
	public int getTitleAlignment() {
		return 0x1;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	/** The caption's image stands at the right (CellPainter's bits). */
	public int getIconAlignment() {
		return 0x2;
	}

	public int getWidth() {
		return width;
	}

	public void adjustWidth(int width) {
		// Nothing is redrawn here; release repaints the table.
		this.width = width;
	}

	/** Ends a drag of the column's border: the table is painted anew at the new width. */
	public void release() {
		parent.redraw();
	}

	public void addListener(GridListener listener) {
		listeners.add(listener);
	}

	/** Tells the listeners that the user asked to sort by this column. */
	public void sort(int stateMask) {
		GridEvent event = new GridEvent();
		// Listeners find the column through the event's widget.
		event.widget = this;
		// Listeners run in the order they were added and all share this one event.
		for (GridListener listener : listeners)
			listener.handle(event);
	}
}

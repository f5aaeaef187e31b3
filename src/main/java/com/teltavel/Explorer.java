/*
 * Starts the program: it reads the optional entries file, fills the shared colour fields from the
 * display's system colours, and builds one shell whose tab folder holds the three table hosts, the
 * entry view with its index selector, and a bordered panel around a running simulation. After
 * opening the shell it runs the event loop on this thread until the shell is disposed, then
 * disposes the display.
 */
package com.teltavel;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import com.teltavel.ui.BorderedControl;
import com.teltavel.ui.TableHost;
import com.teltavel.ui.ViewHost;
import com.teltavel.ui.ViewerHost;
import com.teltavel.ui2.EntryView;
import com.teltavel.ui2.IndexSelector;

/**
 * The program's start: one window with a tab for each part.
 */
public class Explorer {
	/**
	 * System colours belong to the display, so this code never disposes them.
	 */
	public static Color borderColor, primaryLineColor, secondaryLineColor, tertiaryLineColor,
			quaternaryLineColor, gridColor;
	public static int counter, layerFlags;

	/**
	 * @param args args[0], when given, names a text file whose lines are the entries
	 */
	public static void main(String[] args) throws IOException {
		// An unreadable file ends the program here, before any window exists.
		List<String> lines = args.length > 0 ? Files.readAllLines(Path.of(args[0])) : List.of();
		Display display = new Display();
		borderColor = display.getSystemColor(SWT.COLOR_WIDGET_BORDER);
		primaryLineColor = display.getSystemColor(SWT.COLOR_RED);
		secondaryLineColor = display.getSystemColor(SWT.COLOR_GREEN);
		tertiaryLineColor = display.getSystemColor(SWT.COLOR_BLUE);
		quaternaryLineColor = display.getSystemColor(SWT.COLOR_YELLOW);
		gridColor = display.getSystemColor(SWT.COLOR_GRAY);
		Shell shell = new Shell(display);
		shell.setText("Explorer");
		shell.setLayout(new FillLayout());
		TabFolder folder = new TabFolder(shell, SWT.NONE);
		addTab(folder, "Rows", new TableHost(folder).control);
		addTab(folder, "Headers", new ViewHost(folder).control);
		addTab(folder, "Columns", new ViewerHost(folder).control);

		// The view and the selector share this composite, and the selector is given the entry
		// count and the view.
		Composite entries = new Composite(folder, SWT.NONE);
		entries.setLayout(new FillLayout());
		EntryView view = new EntryView(entries, lines);
		new IndexSelector(entries, lines.size(), view);
		addTab(folder, "Entries", entries);

		// NO_BACKGROUND asks the painter for the gradient, style bit 4 for the border
		BorderedControl panel = new BorderedControl(folder, SWT.NO_BACKGROUND | 4);
		panel.setLayout(new GridLayout());
		panel.setForeground(display.getSystemColor(SWT.COLOR_LIST_SELECTION));
		panel.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
		Simulation simulation = new Simulation(panel, SWT.NONE);
		simulation.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		// The timer is armed before the shell opens; its first tick runs once the loop below
		// dispatches events.
		simulation.start();
		addTab(folder, "Simulation", panel);

		shell.setSize(800, 600);
		shell.open();
		while (!shell.isDisposed()) {
			// When no event is waiting, sleep until one arrives instead of spinning.
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}

	/**
	 * Each control passed here must already have the folder as its parent, as SWT requires for a
	 * tab's control.
	 */
	private static void addTab(TabFolder folder, String title, Control control) {
		TabItem item = new TabItem(folder, SWT.NONE);
		item.setText(title);
		item.setControl(control);
	}
}

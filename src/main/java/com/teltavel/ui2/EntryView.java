/*
 * Shows a list of strings in a single-selection SWT list. The constructor starts an UpdateThread
 * that fills the widget in steps, and onIndex selects an entry and scrolls it into view.
 */
package com.teltavel.ui2;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import com.teltavel.events.IntCallback;

/**
 * A list of entries, filled in steps by an UpdateThread; onIndex shows one entry.
 */
public class EntryView implements IntCallback
{
	final List<String> entries;
	private final org.eclipse.swt.widgets.List list;

	public EntryView(Composite parent, List<String> entries)
	{
		this.entries = entries;
		list = new org.eclipse.swt.widgets.List(parent, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		// Started last, once list exists, because the updates reach the widget through getControl.
		new UpdateThread(this).start();
	}

	static org.eclipse.swt.widgets.List getControl(EntryView view)
	{
		return view.list;
	}

	/** Selects the entry and scrolls it into view. */
	@Override
	public void onIndex(int index)
	{
		list.setSelection(index);
		list.showSelection();
	}
}

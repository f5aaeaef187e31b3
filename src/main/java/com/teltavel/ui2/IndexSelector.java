/*
 * Lays out a spinner, an auto-apply checkbox and a list of the numbers 0 to count - 1 in one
 * column. The spinner and the list are hooked to handlers that receive this selector and work on
 * its package-visible fields. showIndex passes a number on to the callback.
 */
package com.teltavel.ui2;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Spinner;

import com.teltavel.events.IntCallback;

/**
 * Picks an entry number with a spinner or from a list, which stay in step; with auto apply
 * checked, each change is handed to the callback.
 */
public class IndexSelector
{
	final Spinner indexSpinner;
	final List indexList;
	final Button autoApply;
	int currentIndex;
	private final IntCallback callback;

	public IndexSelector(Composite parent, int count, IntCallback callback)
	{
		this.callback = callback;
		Composite box = new Composite(parent, SWT.NONE);
		box.setLayout(new GridLayout(1, false));
		indexSpinner = new Spinner(box, SWT.BORDER);
		// With count 0 the maximum stays 0 instead of becoming -1.
		indexSpinner.setMaximum(Math.max(count - 1, 0));
		autoApply = new Button(box, SWT.CHECK);
		autoApply.setText("auto apply");
		indexList = new List(box, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		// The list takes all the room left in the box.
		indexList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		String[] numbers = new String[count];
		for (int i = 0; i < count; i++)
			numbers[i] = String.valueOf(i);
		indexList.setItems(numbers);
		indexSpinner.addSelectionListener(new ComboSelectionHandler(this));
		indexList.addSelectionListener(new ListSelectionHandler(this));
	}

	void showIndex(int index)
	{
		callback.onIndex(index);
	}
}

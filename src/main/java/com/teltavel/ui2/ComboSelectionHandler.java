/*
 * Spinner changes are copied into the controller's shared currentIndex. The list is then moved to
 * the same row, and showIndex runs only while the auto-apply checkbox is selected. A spinner value
 * equal to the current index does nothing.
 */
package com.teltavel.ui2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ComboSelectionHandler extends SelectionAdapter
{
	private final IndexSelector controller;

	ComboSelectionHandler(IndexSelector controller)
	{
		this.controller = controller;
	}

	public void widgetSelected(SelectionEvent e)
	{
		int selection = controller.indexSpinner.getSelection();
		if (!Flags.alternate)
		{
			if (selection == controller.currentIndex)
			{
				return;
			}
			controller.currentIndex = controller.indexSpinner.getSelection();
			controller.indexList.select(controller.currentIndex);
			if (!(controller.autoApply.getSelection()))
			{
				return;
			}
			controller.showIndex(controller.currentIndex);
			return;
		}
		// With Flags.alternate set, the spinner value only gates the call: zero shows nothing, and
		// any other value redisplays the stored currentIndex without updating it.
		if (selection == 0)
		{
			return;
		}
		controller.showIndex(controller.currentIndex);
	}
}

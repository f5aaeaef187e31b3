/*
 * Builds an EntryView with an IndexSelector beside it in one shell over the same list of generated
 * lines, then drives and reads the SWT widgets. The view's list fills only while the event loop
 * runs, so each test spins it with Ui.spinUntil before checking. The shell is disposed after every
 * test.
 */
package com.teltavel.ui2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.teltavel.Ui;

/** The Entries tab as Explorer makes it: an EntryView with an IndexSelector beside it. */
class EntriesTest {
	private final Shell shell = new Shell(Display.getDefault());
	private final List<String> lines = new ArrayList<>();
	private EntryView view;
	private IndexSelector selector;

	/**
	 * The lines are added before the view and selector are built, because the view is handed the
	 * list and the selector only gets its size at that moment.
	 */
	private void open(int count) {
		for (int i = 0; i < count; i++)
			lines.add("line " + i);
		shell.setLayout(new FillLayout());
		view = new EntryView(shell, lines);
		selector = new IndexSelector(shell, lines.size(), view);
		shell.setSize(400, 300);
		shell.open();
	}

	@AfterEach
	void close() {
		shell.dispose();
	}

	@Test
	void everyLineIsListedInStepsOf2500() {
		open(6000);
		// The assertion fails if all 6000 items have not appeared before the limit of 5000 passes.
		assertTrue(Ui.spinUntil(() -> EntryView.getControl(view).getItemCount() == 6000, 5000));
		assertArrayEquals(lines.toArray(), EntryView.getControl(view).getItems());
	}

	@Test
	void spinnerAndListStayInStepAndAutoApplyShowsTheEntry() {
		open(6000);
		Ui.spinUntil(() -> EntryView.getControl(view).getItemCount() == 6000, 5000);
		selector.indexSpinner.setSelection(4321);
		// SWT sends no Selection event for a setSelection call made in code, so the test fires one
		// itself.
		selector.indexSpinner.notifyListeners(SWT.Selection, null);
		assertEquals(4321, selector.indexList.getSelectionIndex());
		// With autoApply off, moving the spinner moves the index list but leaves the view
		// unselected, which gives -1.
		assertEquals(-1, EntryView.getControl(view).getSelectionIndex());

		selector.autoApply.setSelection(true);
		selector.indexList.select(17);
		selector.indexList.notifyListeners(SWT.Selection, null);
		// Selecting in the list also moves the spinner, so the two stay in step both ways.
		assertEquals(17, selector.indexSpinner.getSelection());
		assertEquals(17, EntryView.getControl(view).getSelectionIndex());
		selector.indexSpinner.setSelection(4321);
		selector.indexSpinner.notifyListeners(SWT.Selection, null);
		assertEquals(4321, EntryView.getControl(view).getSelectionIndex());
	}
}

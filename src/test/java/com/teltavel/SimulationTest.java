/*
 * Places a Simulation centred in a grid panel, starts it and flips its toggle, then follows two
 * display-timer ticks. The first tick must grow the size by step, and the second must bring it
 * back to 9999.9. In between, the widened status label must fit inside the simulation.
 */
package com.teltavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The simulation as Explorer places it: centred in its panel, run by the display's timer. */
class SimulationTest {
	private final Display display = Display.getDefault();
	private final Shell shell = new Shell(display);
	private Simulation simulation;

	@AfterEach
	void close() {
		// A negative delay cancels the pending timer task, so it cannot fire on the disposed shell
		// or during the next test.
		display.timerExec(-1, Simulation.getTimerTask(simulation));
		shell.dispose();
	}

	private boolean ticked(int ticks) {
		// Waits up to three seconds for the status text to report the given tick.
		return Ui.spinUntil(() -> simulation.status.getText().endsWith("Ticks: " + ticks), 3000);
	}

	@Test
	void startedItGrowsThenDecaysOnTheTimerAndShowsItsWholeStatus() {
		shell.setLayout(new FillLayout());
		Composite panel = new Composite(shell, SWT.NONE);
		panel.setLayout(new GridLayout());
		simulation = new Simulation(panel, SWT.NONE);
		simulation.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		shell.setSize(400, 200);
		shell.open();
		SimulationModel model = Simulation.getModel(simulation);
		double step = model.getRate() * Simulation.getDelay(simulation) / 20000 * (model.getFactor() - 1);
		// Just under 10000, so growth lengthens the printed size, which the layout check below
		// relies on.
		model.setSize(9999.9);

		simulation.start();
		// the growth tick armed by start() comes first; it re-arms the task chosen here
		Button toggle = (Button) simulation.getChildren()[1];
		toggle.setSelection(true);
		// setSelection sends no event, so the selection is delivered by hand.
		toggle.notifyListeners(SWT.Selection, null);
		assertTrue(ticked(1));
		assertEquals(String.format("Size: %.1f   Ticks: 1", 9999.9 + step), simulation.status.getText());
		// the size has two digits more than at the start: the simulation grows to show the whole text
		Label status = simulation.status;
		assertTrue(Ui.spinUntil(() -> status.getBounds().x + status.computeSize(SWT.DEFAULT, SWT.DEFAULT).x
				<= simulation.getClientArea().width, 1000));
		assertTrue(ticked(2));
		assertEquals(9999.9, model.getSize(), 1e-9);
	}
}

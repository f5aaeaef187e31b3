package com.teltavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class SimulationTest {
	@Test
	void growthAddsTheStepDecaySubtractsItAndTheToggleSwitchesTheTask() {
		Shell shell = new Shell(Display.getDefault());
		Simulation simulation = new Simulation(shell, SWT.NONE);
		SimulationModel model = Simulation.getModel(simulation);
		double step = model.getRate() * Simulation.getDelay(simulation) / 20000 * (model.getFactor() - 1);
		double size = model.getSize();

		Simulation.getTimerTask(simulation).run();
		assertEquals(size + step, model.getSize(), 1e-9);
		assertEquals("Size: " + String.format("%.1f", size + step) + "   Ticks: 1", simulation.status.getText());

		Button toggle = (Button) simulation.getChildren()[1];
		toggle.setSelection(true);
		toggle.notifyListeners(SWT.Selection, null);
		assertTrue(Simulation.getTimerTask(simulation) instanceof DecayTimerTask);
		Simulation.getTimerTask(simulation).run();
		assertEquals(size, model.getSize(), 1e-9);
		shell.dispose();
	}
}

/*
 * A composite showing a status label and a Decay toggle over a SimulationModel; start arms the
 * display timer with the current task, and package-level static accessors expose the model, delay
 * and task.
 */
package com.teltavel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Shows a model that grows or decays on each tick of a display timer.
 */
public class Simulation extends Composite {
	private final SimulationModel model = new SimulationModel(this);
	/**
	 * Milliseconds, as timerExec takes them.
	 */
	private final int delay = 1000;
	private Runnable task = new GrowthTimerTask(this);
	final Label status;

	public Simulation(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout(1, false));
		status = new Label(this, SWT.NONE);
		Button decay = new Button(this, SWT.TOGGLE);
		decay.setText("Decay");
		// the running task is switched here; the next tick re-arms the timer with it
		decay.addListener(SWT.Selection, e -> task = decay.getSelection()
				? new DecayTimerTask(this) : new GrowthTimerTask(this));
		// The model is built before the label exists, so its first refresh must wait until here.
		model.refresh();
	}

	/** Arms the timer once; from then on each task re-arms it. */
	public void start() {
		getDisplay().timerExec(delay, task);
	}

	static SimulationModel getModel(Simulation simulation) {
		return simulation.model;
	}

	static int getDelay(Simulation simulation) {
		return simulation.delay;
	}

	static Runnable getTimerTask(Simulation simulation) {
		return simulation.task;
	}
}

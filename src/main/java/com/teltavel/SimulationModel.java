/*
 * Keeps the simulated size, starting at 100, with a constant rate of 4, a factor of 3 and a tick
 * count, and writes them to its owner's status label.
 */
package com.teltavel;

/**
 * The simulated quantity: its size, the rate and factor of its change, and the ticks so far.
 */
class SimulationModel {
	private final Simulation owner;
	private final double rate = 4;
	private final double factor = 3;
	private double size = 100;
	private int ticks;

	SimulationModel(Simulation owner) {
		this.owner = owner;
	}

	void tick() {
		ticks++;
	}

	double getRate() {
		return rate;
	}

	double getFactor() {
		return factor;
	}

	double getSize() {
		return size;
	}

	void setSize(double size) {
		this.size = size;
	}

	/** Shows the size and tick count on the owner. */
	void refresh() {
		owner.status.setText(String.format("Size: %.1f   Ticks: %d", size, ticks));
		// The text length changes, so the label is laid out again.
		owner.status.requestLayout();
	}
}

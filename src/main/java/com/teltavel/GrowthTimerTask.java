/*
 * Timer callback that advances the owner's model one tick, enlarges its size by a rate-, delay-
 * and factor-based step, refreshes the model and reschedules the owner's timer task.
 */
package com.teltavel;

class GrowthTimerTask implements Runnable {
    private final Simulation owner;
    GrowthTimerTask(Simulation owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Simulation.getModel(owner).tick();
        // Example: rate 4, delay 5000, factor 3 gives 2, which is added to size.
        final double dSize = Simulation.getModel(owner).getRate() *
            Simulation.getDelay(owner) / 20000
            * (Simulation.getModel(owner).getFactor() - 1);
        final double size = Simulation.getModel(owner).getSize();
        // Same formula as the decay task but added, so the two differ only in sign.
        Simulation.getModel(owner).setSize(size + dSize);
        Simulation.getModel(owner).refresh();
        // Each run reschedules the task the owner returns, so the loop runs once per delay until
        // that changes.
        owner.getDisplay().timerExec(Simulation.getDelay(owner),
                Simulation.getTimerTask(owner));
    }
}

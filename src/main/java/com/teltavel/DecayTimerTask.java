/*
 * Timer callback that advances the owner's model one tick, shrinks its size by a step derived from
 * rate, delay and factor, refreshes the model, then reschedules the owner's timer task.
 */
package com.teltavel;

class DecayTimerTask implements Runnable {
    private final Simulation owner;
    DecayTimerTask(Simulation owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Simulation.getModel(owner).tick();
        // Step is rate × delay / 20000 × (factor − 1), so factor 1 leaves size unchanged and a
        // factor below 1 makes size grow.
        final double dSize = Simulation.getModel(owner).getRate() *
            Simulation.getDelay(owner) / 20000
            * (Simulation.getModel(owner).getFactor() - 1);
        final double size = Simulation.getModel(owner).getSize();
        Simulation.getModel(owner).setSize(size - dSize);
        Simulation.getModel(owner).refresh();
        owner.getDisplay().timerExec(Simulation.getDelay(owner),
                Simulation.getTimerTask(owner));
    }
}

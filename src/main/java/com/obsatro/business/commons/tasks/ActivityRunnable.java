/*
 * Wraps UI work: a caller sets activity, then run calls perform and catches any exception it
 * throws without rethrowing.
 */
package com.obsatro.business.commons.tasks;

public abstract class ActivityRunnable<ACTIVITY> implements Runnable {
    protected ACTIVITY activity;
    
    @Override
    public void run() {
        try {
            this.perform();
        }
        catch (Exception ignored) {
            this.getClass().getName();
        }
    }
    
    protected abstract void perform();
}

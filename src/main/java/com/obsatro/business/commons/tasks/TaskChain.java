/*
 * Tracks a task's progress as an ordered list of steps, with a current step index and a bounded
 * sub-step counter; Task passes the chain with each listener call.
 */
package com.obsatro.business.commons.tasks;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class TaskChain implements Serializable {
    volatile Task<?, ?> task;
    public volatile List<ChainStep> steps;
    public volatile int stepIndex;
    public volatile int subStepLimit;
    public volatile int subStepIndex;

    TaskChain(final Task<?, ?> task) {
        this.steps = new ArrayList<ChainStep>();
        this.task = task;
    }

    public final TaskChain add(final ChainStep chainStep) {
        this.steps.add(chainStep);
        return this;
    }

    public final boolean hasSteps() {
        return this.steps.size() > 0;
    }

    public final ChainStep current() {
        return this.steps.get(this.stepIndex);
    }

    /**
     * Resets the sub-step counter; stepIndex stops at steps.size(), so current() is valid only
     * while stepIndex is less than size().
     */
    public final TaskChain next() {
        this.subStepIndex = 0;
        if (this.stepIndex < this.steps.size()) {
            ++this.stepIndex;
        }
        return this;
    }

    public final TaskChain nextSubStep() {
        // subStepIndex never exceeds subStepLimit, so with the default limit of 0 it stays at 0.
        if (this.subStepIndex < this.subStepLimit) {
            ++this.subStepIndex;
        }
        return this;
    }

    public final int size() {
        return this.steps.size();
    }

    public final void start() {
        if (this.steps.size() > 0) {
            // A chain with steps checks for cancel or skip first and then sends RUNNING; an empty
            // chain does neither.
            this.task.checkCancelled();
            this.task.notifyStatus(null, TaskState.RUNNING);
        }
    }
}

package com.obsatro.business.commons.tasks;

/**
 * State machine for task execution.
 *
 */
public enum TaskState {

	// @formatter:off
	INITIALIZED(false, false),
		/**
		 * Indented states refine the state above them, so SKIPPED_RUNNING and CANCELLED_RUNNING
		 * still count as active.
		 */
		RUNNING(true, false),
			SKIPPED_RUNNING(true, false),
			CANCELLED_RUNNING(true, false),
		CANCELLED(false, true),
		COMPLETED(false, true),
			/**
			 * FINISHED refines COMPLETED, and both are done but not active.
			 */
			FINISHED(false, true);
	// @formatter:on

	/**
	 * Indicates whether a {@link Task} in this state is currently being executed.
	 */
	public final boolean active;

	/**
	 * Indicates whether a {@link Task} in this state is considered "finished" and has either
	 * completed or has been cancelled.
	 */
	public final boolean done;

	TaskState(boolean active, boolean done) {
		this.active = active;
		this.done = done;
	}
}

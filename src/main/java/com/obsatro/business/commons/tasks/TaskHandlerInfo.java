package com.obsatro.business.commons.tasks;

/**
 * Pairs the simple name of a task class with the listener registered for it.
 */
public final class TaskHandlerInfo<TASK extends Task> {

	public final String taskClassName;

	public final Object listener;

	/**
	 * Only the simple name is kept, so classes in different packages that share a name collide.
	 */
	public TaskHandlerInfo(Class<TASK> taskClass, Object listener) {
		this.taskClassName = taskClass.getSimpleName();
		this.listener = listener;
	}

}

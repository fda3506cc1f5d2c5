package com.obsatro.business.extern.core;

/**
 * Default connection settings; by default no proxy is used.
 */
public interface WfcDefaults {
	
	/**
	 * With null, load sets up no proxy unless one was saved.
	 */
	String DEFAULT_PROXY = null;
}

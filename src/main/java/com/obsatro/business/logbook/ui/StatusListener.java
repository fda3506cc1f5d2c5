/*
 * Declares an empty interface, the listener type that LogbookStatusButtons takes and stores.
 */
package com.obsatro.business.logbook.ui;

public interface StatusListener {
}

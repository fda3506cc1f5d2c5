/*
 * Declares an empty final class with no fields or methods.
 */
package com.obsatro.business.logbook.ui;

public final class LogbookPlaceholder {
}

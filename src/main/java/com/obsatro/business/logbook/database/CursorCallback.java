package com.obsatro.business.logbook.database;

import android.database.Cursor;

/** Callback that receives a database cursor. */
public interface CursorCallback {

  /**
   * Handle cursor result.
   *
   * @param cursor the cursor to handle.
   */
  void readRow(Cursor cursor);
}

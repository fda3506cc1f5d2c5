/*
 * Turns a LogbookEntry into column values for the table named by the caller. fillValues adds the
 * comment, contact, flag and purpose only when they are non-null, so a missing field adds no value
 * for its column. The modifier and modification time are always added. The owner reference is kept
 * but not read here.
 */
package com.obsatro.business.logbook.database;

import com.obsatro.business.commons.database.EntityValues;
import com.obsatro.business.extern.logbook.LogbookEntry;

public final class LogbookEntryValues extends EntityValues {

  final TripTable owner;
  final LogbookEntry entry;

  public LogbookEntryValues(final TripTable owner, final String tableName, final LogbookEntry entry) {
    super(tableName);
    this.owner = owner;
    this.entry = entry;
  }

  @Override
  public final void fillValues() {
    if (this.entry.comment != null) {
      this.putString(LogbookEntry.LogbookField.logcomment, this.entry.comment);
    }
    if (this.entry.contact != null) {
      this.putString(LogbookEntry.LogbookField.logcontact, this.entry.contact);
    }
    if (this.entry.flag != null) {
      this.putEntityId(LogbookEntry.LogbookField.logflag, this.entry.flag);
    }
    if (this.entry.purpose != null) {
      this.putString(LogbookEntry.LogbookField.logpurpose, this.entry.purpose);
    }
    // These two are put without a null check, unlike the optional fields above.
    this.putString(LogbookEntry.LogbookField.modifiedby, this.entry.modifiedBy);
    this.putLong(LogbookEntry.LogbookField.modifiedon_in_ms, this.entry.modifiedOnMs);
  }

}

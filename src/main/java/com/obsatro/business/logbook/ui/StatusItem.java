/*
 * Named item carrying an added or not-added state; getId returns the state's name, so all items
 * with the same state share an id.
 */
package com.obsatro.business.logbook.ui;

import com.obsatro.business.commons.model.Identifiable;

public final class StatusItem implements Identifiable {

  public static enum AddedState {
    NOT_ADDED,
    ADDED
  }

  public final String name;

  public final AddedState status;

  public StatusItem(String name, AddedState state) {
    this.name = name;
    status = state;
  }

  @Override
  public final String getId() {
    return status.name();
  }
}

/*
 * Immutable two-line section header; getId returns the primary text, so headers with equal primary
 * text share an id.
 */
package com.obsatro.business.logbook.ui;

import com.obsatro.business.commons.model.Identifiable;

public final class HeaderTextItem implements Identifiable {

  public final String headerText;

  public final String secondaryHeaderText;

  public HeaderTextItem(String headerText, String secondaryHeaderText) {
    this.headerText = headerText;
    this.secondaryHeaderText = secondaryHeaderText;
  }

  @Override
  public final String getId() {
    return headerText;
  }
}

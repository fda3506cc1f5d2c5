/*
 * Text plus a boolean flag for list rows; getId and toString both return the text's string form,
 * so equal texts give equal ids.
 */
package com.obsatro.business.logbook.ui;

import com.obsatro.business.commons.model.Identifiable;

public final class TextItem implements Identifiable {

  public final CharSequence text;

  public final boolean flag;

  public TextItem(CharSequence text, boolean flag) {
    this.text = text;
    this.flag = flag;
  }

  @Override
  public final String getId() {
    return text.toString();
  }

  @Override
  public final String toString() {
    return text.toString();
  }
}

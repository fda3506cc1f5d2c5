/*
 * Filter item holding a ConfirmationState, drawn as a confirmed or unconfirmed button.
 */
package com.obsatro.business.logbook.ui.filter;

import com.obsatro.business.commons.model.ConfirmationState;

public final class ConfirmationFilterItem extends FilterItem<ConfirmationState> {
    public ConfirmationFilterItem(ConfirmationState value) {
        super(value);
    }
}

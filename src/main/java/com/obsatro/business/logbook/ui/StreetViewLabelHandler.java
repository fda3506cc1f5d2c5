/*
 * Binds the info window for trip start and end markers. Its street-view button is enabled only
 * when the marker handler reports street view for that marker, and the label shows the trip's
 * start or end position text.
 */
package com.obsatro.business.logbook.ui;

import android.widget.TextView;

import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.commons.util.ViewHelper;
import com.obsatro.business.logbook.R;
import com.obsatro.business.maps.api.EntityMarkerOptions;
import com.obsatro.business.maps.infowindow.EntityInfoWindowAdapter;

public final class StreetViewLabelHandler extends
        EntityInfoWindowAdapter<TripEntry, LogbookMarkerHandler> {

    @Override
    protected void bindInfoContents(final EntityMarkerOptions<TripEntry> entityMarkerOptions) {

        // Binding the info contents starts street view for the marker instead of filling a view.
        this.markerHandler.startStreetView(entityMarkerOptions);
    }

    @Override
    protected void bindInfoWindow(final ViewHelper viewHelper, final EntityMarkerOptions<TripEntry> marker) {

        viewHelper.getView(R.id.map_streetview_button)
                .setEnabled(this.markerHandler.isStreetViewAvailable(marker));
        if (marker.customQualifier.equals("start")) {
            ((TextView) viewHelper.getView(R.id.map_label_text)).setText(marker.entity.startPostext);
        } else {
            ((TextView) viewHelper.getView(R.id.map_label_text)).setText(marker.entity.endPostext);
        }
    }
}

/*
 * Extends the street-view marker handler for trip entries by remembering the last path drawn. This
 * lets the street-view heading at a trip's start or end marker point along that path.
 */
package com.obsatro.business.logbook.ui;

import com.obsatro.business.commons.model.PositionFix;
import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.commons.util.GeoUtils;
import com.obsatro.business.maps.api.AbstractMapFragment;
import com.obsatro.business.maps.api.EntityMarkerHandler;
import com.obsatro.business.maps.api.EntityMarkerOptions;
import com.obsatro.business.maps.api.StreetViewEntityMarkerHandler;
import com.obsatro.business.maps.infowindow.EntityMarkerPresenter;

import java.util.ArrayList;
import java.util.Collection;

public final class LogbookMarkerHandler extends StreetViewEntityMarkerHandler<TripEntry> {

    private ArrayList<PositionFix> pathEntries;

    public LogbookMarkerHandler(AbstractMapFragment<?, ?, ? extends EntityMarkerHandler<TripEntry>> fragment, EntityMarkerPresenter<TripEntry, ?> presenter) {
        super(fragment, presenter);
    }

    @Override
    public int getStreetViewDirection(final EntityMarkerOptions<TripEntry> entityMarkerOptions) {

        int result = 0;
        // With fewer than two stored points, or before any path was added, the direction stays 0.
        if (this.pathEntries != null && this.pathEntries.size() > 1) {
            // The start marker looks toward the second path point; any other qualifier counts as
            // the end and looks from the second-to-last point toward the marker.
            if (entityMarkerOptions.customQualifier.equals("start")) {
                result = GeoUtils.bearing(entityMarkerOptions.position, this.pathEntries
                        .get(1).position);
            } else {
                result = GeoUtils.bearing(
                        this.pathEntries.get(this.pathEntries.size() - 2).position, entityMarkerOptions.position);
            }
        }
        return result;
    }

	@Override
	public void addPath(Collection<PositionFix> entities, int lineColor,
			int lineWidth) {
		// The cast requires an ArrayList; any other Collection type throws ClassCastException
		// here.
		this.pathEntries = (ArrayList) entities;
		super.addPath(entities, lineColor, lineWidth);
	}
}

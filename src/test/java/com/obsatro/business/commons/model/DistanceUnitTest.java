/*
 * Checks, under a US English locale, how DistanceUnit converts and formats a distance given as a
 * value plus its count of units per kilometre, and what it shows for a missing value.
 */
package com.obsatro.business.commons.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "en-rUS")
public class DistanceUnitTest {

	@Test
	public void distancesAreConvertedAndFormattedInTheClientUnit() {
		Context context = RuntimeEnvironment.getApplication();
		// trip distance in metres, one decimal
		assertEquals("10.0 mi", DistanceUnit.MILES.formatDecimal(context, 16093L, 1000L));
		// vehicle odometer in 100 m, grouped, cut to whole units
		assertEquals("12,345 km", DistanceUnit.KILOMETER.formatGrouped(context, 123459L, 10L));
		// 123459 at 10 per km is 12345.9 km, and dividing by about 1.609 km per mile gives 7671.3,
		// cut to 7671.
		assertEquals(Long.valueOf(7671L), DistanceUnit.MILES.convertLong(123459L, 10L));
		assertEquals("n/a", DistanceUnit.KILOMETER.formatGrouped(context, null, 10L));
	}
}

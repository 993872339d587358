/*
 * Tests the geofence region value type under Robolectric. It covers the JSON round trip, clamping
 * in the constructor, the validity rule, the position test against a location with its accuracy
 * and fudge, conversion to a Play services Geofence, and the list helpers. Two fixed regions serve
 * every test: a valid one, and one built from out-of-range values.
 */
package com.kochava.base.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeofenceRegionTest {
    private final GeofenceRegion home = new GeofenceRegion("b", "home", "p1", 52.5, 13.4, 100f);
    /**
     * Every number here is out of range: latitude 95, longitude -200 and radius -3, which the
     * constructor clamps to 90, -180 and 0.
     */
    private final GeofenceRegion work = new GeofenceRegion("a", "", "p2", 95, -200, -3f);

    /**
     * Longitude is fixed at home's 13.4, so the distance to home depends only on the latitude
     * given.
     */
    private static Location at(double latitude, float accuracy) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(13.4);
        location.setAccuracy(accuracy);
        return location;
    }

    @Test
    public void jsonRoundTripAndMissingEntries() throws Exception {
        List<GeofenceRegion> regions = Arrays.asList(home, work);
        assertEquals(regions, GeofenceRegion.fromJson(GeofenceRegion.toJson(regions)));
        // An entry with missing fields and a null entry still give one region each, with empty
        // strings and zero numbers, rather than being skipped.
        List<GeofenceRegion> partial = GeofenceRegion.fromJson(new JSONArray("[{\"id\":\"c\"}, null]"));
        assertEquals(new GeofenceRegion("c", "", "", 0, 0, 0f), partial.get(0));
        assertEquals(new GeofenceRegion("", "", "", 0, 0, 0f), partial.get(1));
        assertNull(GeofenceRegion.fromJson(null));
    }

    @Test
    public void constructorClampsAndValidityNeedsIdCampaignAndRadius() {
        assertEquals(90.0, work.latitude, 0);
        assertEquals(-180.0, work.longitude, 0);
        assertEquals(0f, work.radius, 0);
        // This region has an id and a campaign, but its radius was clamped to 0, so it fails the
        // rule.
        assertFalse(work.isValid());
        assertTrue(home.isValid());
        // An empty push campaign id alone makes the region invalid.
        assertFalse(new GeofenceRegion("b", "home", "", 0, 0, 5f).isValid());
    }

    @Test
    public void isWithinWeighsDistanceAccuracyAndFudge() {
        assertFalse(home.isWithin(null, 0));
        // About 78 m away with accuracy 30: 78 + 15 <= 100.
        assertTrue(home.isWithin(at(52.5007, 30), 0));
        // About 89 m away: inside the radius, but 89 + 15 > 100.
        assertFalse(home.isWithin(at(52.5008, 30), 0));
        // A fudge of 10 lets the same point pass: 89 + 15 = 104 fits within 100 + 10.
        assertTrue(home.isWithin(at(52.5008, 30), 10));
        // Accuracy above 50 and twice the radius.
        GeofenceRegion small = new GeofenceRegion("s", "", "p", 52.5, 13.4, 10f);
        // At the very centre, accuracy 60 is above both 50 and 2 × 10, so it is rejected; for
        // home, 60 is under 2 × 100 and passes.
        assertFalse(small.isWithin(at(52.5, 60), 0));
        assertTrue(home.isWithin(at(52.5, 60), 0));
    }

    @Test
    public void toGeofenceDwellsOnlyWithLoiteringDelay() {
        // The radius modifier is added to the radius (100 + 20 = 120), and responsiveness 5 is
        // turned from seconds into 5000 ms.
        Geofence enter = home.toGeofence(5, 0, Geofence.NEVER_EXPIRE, 20f);
        assertEquals("b", enter.getRequestId());
        assertEquals(120f, enter.getRadius(), 0);
        assertEquals(5000, enter.getNotificationResponsiveness());
        assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT, enter.getTransitionTypes());
        // A nonzero loitering delay replaces the enter transition with dwell, and the delay of 7
        // becomes 7000 ms.
        Geofence dwell = home.toGeofence(5, 7, 60000, 0f);
        assertEquals(Geofence.GEOFENCE_TRANSITION_DWELL | Geofence.GEOFENCE_TRANSITION_EXIT, dwell.getTransitionTypes());
        assertEquals(7000, dwell.getLoiteringDelay());
    }

    @Test
    public void listHelpersFindExceptAndCompare() {
        List<GeofenceRegion> regions = new ArrayList<>(Arrays.asList(home, work));
        assertEquals(work, GeofenceRegion.findById(regions, "a"));
        assertNull(GeofenceRegion.findById(regions, "z"));
        // except keeps the regions of the first list that are absent from the second.
        assertEquals(Arrays.asList(home), GeofenceRegion.except(regions, Arrays.asList(work)));
        assertEquals(Arrays.asList("b", "a"), GeofenceRegion.extractIds(regions));
        // Comparison ignores order, but a different size or a null list gives false.
        assertTrue(GeofenceRegion.hasSameRegions(regions, new ArrayList<>(Arrays.asList(work, home))));
        assertFalse(GeofenceRegion.hasSameRegions(regions, new ArrayList<>(Arrays.asList(home))));
        assertFalse(GeofenceRegion.hasSameRegions(regions, null));
    }

    @Test
    public void toJsonForLocationAddsAccuracyOnlyForExistingAndOmitsEmptyName() throws Exception {
        // existing = true adds the existing flag and the location's accuracy of 12.
        JSONObject existing = home.toJsonForLocation(true, at(52.5, 12f));
        assertEquals("home", existing.getString("name"));
        assertTrue(existing.getBoolean("existing"));
        assertEquals(12.0, existing.getDouble("accuracy"), 0);
        // An empty name is omitted, and existing = false leaves out both the flag and the
        // accuracy.
        JSONObject fresh = work.toJsonForLocation(false, at(0, 0));
        assertEquals("p2", fresh.getString("push_campaign_id"));
        assertFalse(fresh.has("name") || fresh.has("existing") || fresh.has("accuracy"));
    }
}

/*
 * Tests the location settings holder under Robolectric. It checks that update from a JSON config
 * clamps numbers, maps priority names and resets absent keys, and how the dirty flag behaves. It
 * also checks that save followed by load on a second instance restores values, regions and the
 * last location, and that clear wipes the stored copy but not the object in memory.
 */
package com.kochava.base.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationSettingsTest {
    /**
     * Built on the Robolectric application, so a second instance built the same way reads what
     * this one saves.
     */
    private final LocationSettings settings = new LocationSettings(RuntimeEnvironment.getApplication());

    @Test
    public void updateClampsParsesPriorityAndElidesUnchangedConfig() throws Exception {
        JSONObject advanced = new JSONObject("{\"enabled\":true,\"responsiveness\":-5,\"interval\":-9,"
                + "\"resubscribe_time\":-3,\"priority\":\"high_accuracy\",\"radius_modifier\":-1.5}");
        settings.update(advanced);
        assertTrue(settings.enabled);
        // Negative values are clamped: responsiveness to 0, interval to -1 and resubscribe time to
        // 0, while the radius modifier keeps -1.5.
        assertEquals(0, settings.responsiveness);
        assertEquals(-1, settings.interval);
        assertEquals(0, settings.resubscribeTime);
        assertEquals(LocationRequest.PRIORITY_HIGH_ACCURACY, settings.priority);
        assertEquals(-1.5f, settings.radiusModifier, 0f);
        assertFalse(settings.dirty);

        settings.dirty = true;
        // Repeating the same config leaves a dirty flag set by hand as it was.
        settings.update(advanced);
        assertTrue(settings.dirty);

        // An unknown priority name falls back to balanced power. Enabled, which this config leaves
        // out, reverts to false.
        settings.update(new JSONObject("{\"priority\":\"turbo\",\"dwell\":3}"));
        assertEquals(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, settings.priority);
        assertEquals(3, settings.dwell);
        assertFalse(settings.enabled);
    }

    @Test
    public void saveThenLoadRestoresValuesRegionsAndLocation() throws Exception {
        List<GeofenceRegion> regions = new ArrayList<>();
        regions.add(new GeofenceRegion("a", "home", "p1", 52.5, 13.4, 100f));
        Location location = new Location("test");
        location.setLatitude(52.5);
        location.setAccuracy(12f);
        settings.update(new JSONObject("{\"dwell\":30,\"priority\":\"low_power\"}"));
        // valid_distance of -4 is clamped to 0, as the loaded value shows.
        settings.applyDistanceConfig(new JSONObject("{\"valid_distance\":-4}"));
        settings.geofences = regions;
        settings.lastLocation = location;
        settings.lastGeofenceId = "a";
        settings.save();

        LocationSettings loaded = new LocationSettings(RuntimeEnvironment.getApplication());
        loaded.load();
        assertEquals(30, loaded.dwell);
        assertEquals(LocationRequest.PRIORITY_LOW_POWER, loaded.priority);
        assertEquals(0, loaded.validDistance);
        // No config set staleness, so the default of 86400 is what gets loaded.
        assertEquals(86400, loaded.staleness);
        assertEquals("a", loaded.lastGeofenceId);
        assertTrue(GeofenceRegion.hasSameRegions(regions, loaded.geofences));
        // lastGeofences was never assigned, so it loads as null.
        assertNull(loaded.lastGeofences);
        assertEquals(52.5, loaded.lastLocation.getLatitude(), 0);
        assertEquals(12f, loaded.lastLocation.getAccuracy(), 0);

        // clear leaves the in-memory dwell of 30 unchanged; only a fresh load shows the default of
        // 10 and no geofences.
        settings.clear();
        assertEquals(30, settings.dwell);
        loaded.load();
        assertEquals(10, loaded.dwell);
        assertNull(loaded.geofences);
    }
}

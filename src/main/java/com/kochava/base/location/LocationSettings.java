/*
 * Keeps location and geofence settings in public mutable fields and mirrors them into a private
 * SharedPreferences file. load() fills every field from that file. update() and
 * applyDistanceConfig() replace the server-tunable values from JSON. save() writes every field
 * back, and clear() empties the file. Region lists and the last location are stored as JSON
 * strings through the static helpers. Every instance method is synchronized on this object, but
 * reading or writing the public fields directly is not.
 */
package com.kochava.base.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.location.LocationRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All access must be thread safe.
 */
public final class LocationSettings {
    @NonNull
    public final SharedPreferences preferences;

    /**
     * These defaults repeat the fallbacks in load() and update(). If one changes, change all
     * three, or a new instance, a missing preference and a missing JSON key will give different
     * values.
     */
    public boolean enabled = false;
    public int responsiveness = 5;
    public int dwell = 10;
    public long expireTime = -1;
    public long interval = 300;
    public long fastestInterval = 60;
    public long smallestDisplacement = 500;
    public int priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
    public long maxWaitTime = -1;
    public long resubscribeTime = 86400;
    public float radiusModifier = 0;
    public int validDistance = 200;
    public long staleness = 86400;

    /**
     * Set to true by load() and save(), and set to false by clear() and by an update() that
     * changes something. No method in this class reads it.
     */
    public boolean dirty = true;

    // Cache
    @Nullable
    public List<GeofenceRegion> geofences = null;
    /**
     * Stored under its own "last_geofences" key, apart from geofences, so the two lists round-trip
     * separately.
     */
    @Nullable
    public List<GeofenceRegion> lastGeofences = null;
    @Nullable
    public Location lastLocation = null;
    /**
     * Stays 0 when nothing has been stored, because load() uses 0 as its fallback.
     */
    public long lastSubscribeTime = 0;
    @Nullable
    public String lastGeofenceEvent = null;
    @Nullable
    public String lastGeofenceId = null;

    /**
     * The file name is fixed, so every instance made from any Context reads and writes the same
     * preferences.
     */
    public LocationSettings(@NonNull final Context context) {
        preferences = context.getSharedPreferences("kosp-loc", Context.MODE_PRIVATE);
    }

    /**
     * The lower bound is checked first, so if min is greater than max the result is min. For
     * example, clamp(-5, 0, Integer.MAX_VALUE) returns 0.
     */
    public static int clamp(final int value,
                            final int min,
                            final int max) {
        return value < min ? min : value > max ? max : value;
    }

    public static long clamp(final long value,
                             final long min,
                             final long max) {
        return value < min ? min : value > max ? max : value;
    }

    /**
     * The first switch turns a lowercase name into a LocationRequest constant, and any other
     * string becomes -1. The second switch lets only those four constants through and maps
     * everything else to fallback. Matching is case-sensitive, so "HIGH_ACCURACY" returns
     * fallback.
     */
    public static int parsePriority(@NonNull final String input,
                                    final int fallback) {
        final int outputPriority;
        switch (input) {
            case "no_power":
                outputPriority = LocationRequest.PRIORITY_NO_POWER;
                break;
            case "low_power":
                outputPriority = LocationRequest.PRIORITY_LOW_POWER;
                break;
            case "balanced_power":
                outputPriority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
                break;
            case "high_accuracy":
                outputPriority = LocationRequest.PRIORITY_HIGH_ACCURACY;
                break;
            default:
                outputPriority = -1;
                break;
        }
        switch (outputPriority) {
            case LocationRequest.PRIORITY_NO_POWER:
                return LocationRequest.PRIORITY_NO_POWER;
            case LocationRequest.PRIORITY_LOW_POWER:
                return LocationRequest.PRIORITY_LOW_POWER;
            case LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY:
                return LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
            case LocationRequest.PRIORITY_HIGH_ACCURACY:
                return LocationRequest.PRIORITY_HIGH_ACCURACY;
            default:
                return fallback;
        }
    }

    /**
     * Malformed JSON still returns a Location rather than null, because the parse failure is
     * caught. Every field then keeps its default. Keys that are missing from valid JSON become 0.
     */
    @Nullable
    public static Location locationFromJson(@Nullable final String input) {
        if (input == null) {
            return null;
        }

        final Location location = new Location("Location");
        try {
            final JSONObject json = new JSONObject(input);
            location.setLatitude(json.optDouble("latitude", 0));
            location.setLongitude(json.optDouble("longitude", 0));
            location.setTime(json.optLong("time", 0));
            location.setAccuracy((float)json.optDouble("accuracy", 0f));
        } catch (@NonNull final Throwable ignore) {
            // We ignore consistency issues.
        }
        return location;
    }

    /**
     * Only latitude, longitude, time and accuracy are kept. After a round trip through
     * locationFromJson, the provider is always "Location" and other fields are lost.
     */
    @Nullable
    public static String locationToJson(@Nullable final Location value) {
        if (value == null) {
            return null;
        }

        final JSONObject json = new JSONObject();
        try {
            json.put("latitude", value.getLatitude());
            json.put("longitude", value.getLongitude());
            json.put("time", value.getTime());
            json.put("accuracy", value.getAccuracy());
        } catch (@NonNull final Throwable ignore) {
            // We ignore consistency issues.
        }
        return json.toString();
    }

    /**
     * A null list stays null. save() then passes null to putString, which removes the key instead
     * of storing text.
     */
    @Nullable
    public static String regionsToJson(@Nullable final List<GeofenceRegion> value) {
        if (value == null) {
            return null;
        }
        return GeofenceRegion.toJson(value).toString();
    }

    /**
     * Text that cannot be parsed as an array gives null, the same result as a missing key. Array
     * entries that are not objects still become empty regions inside GeofenceRegion.fromJson.
     */
    @Nullable
    public static List<GeofenceRegion> regionsFromJson(@Nullable final String input) {
        if (input == null) {
            return null;
        }
        try {
            return GeofenceRegion.fromJson(new JSONArray(input));
        } catch (@NonNull final Throwable ignore) {
            return null;
        }
    }

    /**
     * Overwrites every field, including the cached regions and location, with stored values or
     * defaults. Stored values are taken as they are, without the clamping that update() applies.
     */
    public synchronized void load() {
        enabled = preferences.getBoolean("enabled", false);
        responsiveness = preferences.getInt("responsiveness", 5);
        dwell = preferences.getInt("dwell", 10);
        expireTime = preferences.getLong("expire_time", -1);
        interval = preferences.getLong("interval", 300);
        fastestInterval = preferences.getLong("fastest_interval", 60);
        smallestDisplacement = preferences.getLong("smallest_displacement", 500);
        priority = preferences.getInt("priority", LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        maxWaitTime = preferences.getLong("max_wait_time", -1);
        resubscribeTime = preferences.getLong("resubscribe_time", 86400);
        radiusModifier = preferences.getFloat("radius_modifier", 0);
        validDistance = preferences.getInt("valid_distance", 200);
        staleness = preferences.getLong("staleness", 86400);
        lastGeofenceEvent = preferences.getString("last_geofence_event", null);
        lastGeofenceId = preferences.getString("last_geofence_id", null);
        lastSubscribeTime = preferences.getLong("last_subscribe_time", 0);
        geofences = regionsFromJson(preferences.getString("geofences", null));
        lastGeofences = regionsFromJson(preferences.getString("last_geofences", null));
        lastLocation = locationFromJson(preferences.getString("last_location", null));
        dirty = true;
    }

    /**
     * A null argument resets every field listed here to its default instead of keeping the current
     * value. validDistance and staleness are never touched here. Out-of-range values are clamped:
     * for example, "interval": -10 becomes -1 and "dwell": -3 becomes 0. radiusModifier is not
     * clamped.
     */
    public synchronized void update(@Nullable final JSONObject advanced) {
        boolean enabled = false;
        int responsiveness = 5;
        int dwell = 10;
        long expireTime = -1;
        long interval = 300;
        long fastestInterval = 60;
        long smallestDisplacement = 500;
        int priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
        long maxWaitTime = -1;
        long resubscribeTime = 86400;
        float radiusModifier = 0;

        if (advanced != null) {
            // Normalize values to allowed ranges.
            enabled = advanced.optBoolean("enabled", false);
            responsiveness = clamp(advanced.optInt("responsiveness", 5), 0, Integer.MAX_VALUE);
            dwell = clamp(advanced.optInt("dwell", 10), 0, Integer.MAX_VALUE);
            expireTime = clamp(advanced.optLong("expire_time", -1), -1, Long.MAX_VALUE);
            interval = clamp(advanced.optLong("interval", 300), -1, Long.MAX_VALUE);
            fastestInterval = clamp(advanced.optLong("fastest_interval", 60), -1, Long.MAX_VALUE);
            smallestDisplacement = clamp(advanced.optLong("smallest_displacement", 500), -1,
                    Long.MAX_VALUE);
            // Any priority string not listed in parsePriority falls back to balanced power
            // accuracy.
            priority = parsePriority(
                    advanced.optString("priority", ""),
                    LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            );
            maxWaitTime = clamp(advanced.optLong("max_wait_time", -1), -1, Long.MAX_VALUE);
            resubscribeTime = clamp(advanced.optLong("resubscribe_time", 86400), 0, Long.MAX_VALUE);
            radiusModifier = (float)advanced.optDouble("radius_modifier", 0);
        }

        // Elide redundant operations.
        if (enabled == this.enabled &&
                responsiveness == this.responsiveness &&
                dwell == this.dwell &&
                expireTime == this.expireTime &&
                interval == this.interval &&
                fastestInterval == this.fastestInterval &&
                smallestDisplacement == this.smallestDisplacement &&
                priority == this.priority &&
                maxWaitTime == this.maxWaitTime &&
                resubscribeTime == this.resubscribeTime &&
                Float.compare(radiusModifier, this.radiusModifier) == 0) {
            // When nothing differs, the method returns early, so dirty keeps its previous value.
            return;
        }

        // Fields are assigned only after the whole comparison, so a call either changes all of
        // them or none.
        this.enabled = enabled;
        this.responsiveness = responsiveness;
        this.dwell = dwell;
        this.expireTime = expireTime;
        this.interval = interval;
        this.fastestInterval = fastestInterval;
        this.smallestDisplacement = smallestDisplacement;
        this.priority = priority;
        this.maxWaitTime = maxWaitTime;
        this.resubscribeTime = resubscribeTime;
        this.radiusModifier = radiusModifier;

        // Reached only when at least one value changed.
        dirty = false;
    }

    /**
     * apply() writes to disk in the background and returns at once. The in-memory fields are
     * already current, so a load() right afterwards sees the new values.
     */
    public synchronized void save() {
        preferences.edit()
                .putBoolean("enabled", enabled)
                .putInt("responsiveness", responsiveness)
                .putInt("dwell", dwell)
                .putLong("expire_time", expireTime)
                .putLong("interval", interval)
                .putLong("fastest_interval", fastestInterval)
                .putLong("smallest_displacement", smallestDisplacement)
                .putInt("priority", priority)
                .putLong("max_wait_time", maxWaitTime)
                .putLong("resubscribe_time", resubscribeTime)
                .putFloat("radius_modifier", radiusModifier)
                .putInt("valid_distance", validDistance)
                .putLong("staleness", staleness)
                .putString("last_geofence_event", lastGeofenceEvent)
                .putString("last_geofence_id", lastGeofenceId)
                .putLong("last_subscribe_time", lastSubscribeTime)
                .putString("geofences", regionsToJson(geofences))
                .putString("last_geofences", regionsToJson(lastGeofences))
                .putString("last_location", locationToJson(lastLocation))
                .apply();

        dirty = true;
    }

    /**
     * A key missing from input resets that value to its default, 200 or 86400, rather than keeping
     * the current one. Negative values are clamped to 0.
     */
    public synchronized void applyDistanceConfig(@NonNull final JSONObject input) {
        validDistance = clamp(input.optInt("valid_distance", 200), 0, Integer.MAX_VALUE);
        staleness = clamp(input.optLong("staleness", 86400), 0, Long.MAX_VALUE);
    }

    /**
     * Only the stored file is emptied, and the in-memory fields keep their values. A later load()
     * sees the defaults, while a later save() writes the old values back.
     */
    public synchronized void clear() {
        preferences.edit()
                .clear()
                .apply();

        dirty = false;
    }
}

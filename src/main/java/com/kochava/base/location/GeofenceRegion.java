package com.kochava.base.location;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Value semantics.
 * <p>
 * Implements Comparable to sort by `id` to allow testing collections are equal.
 */
public final class GeofenceRegion implements Comparable<Object> {
    /**
     * The constructor clamps latitude, longitude and radius, so these fields always hold in-range
     * values.
     */
    public final float radius;
    public final double longitude;
    public final double latitude;

    @NonNull
    public final String pushCampaignId;

    @NonNull
    public final String name;

    @NonNull
    public final String id;

    /**
     * Out-of-range input is clamped rather than rejected, e.g. latitude 95 becomes 90 and a radius
     * of -3 becomes 0.
     */
    public GeofenceRegion(@NonNull final String id,
                          @NonNull final String name,
                          @NonNull final String pushCampaignId,
                          final double latitude,
                          final double longitude,
                          final float radius) {
        this.id = id;
        this.name = name;
        this.pushCampaignId = pushCampaignId;

        // Must be in the range -90 to +90.
        this.latitude = Math.min(90.0, Math.max(-90.0, latitude));

        // Must be in the range -180 to +180.
        this.longitude = Math.min(180.0, Math.max(-180.0, longitude));

        // A negative radius becomes 0, which isValid then rejects.
        this.radius = Math.max(0f, radius);
    }

    /**
     * @param regions The list to search.
     * @param id      The identity to find.
     * @return The instance or null if not found.
     */
    @Nullable
    public static GeofenceRegion findById(@NonNull final List<GeofenceRegion> regions, @NonNull final String id) {
        for (final GeofenceRegion region : regions) {
            if (region.id.equals(id)) {
                return region;
            }
        }
        return null;
    }

    /**
     * @param regions The list to map.
     * @return List of just the identifiers.
     */
    @NonNull
    public static List<String> extractIds(@NonNull final List<GeofenceRegion> regions) {
        final ArrayList<String> list = new ArrayList<>();

        for (final GeofenceRegion region : regions) {
            list.add(region.id);
        }

        return list;
    }

    /**
     * Removes items from regions if they are in exclude.
     *
     * @param regions The list to filter.
     * @param exclude The list to exclude.
     * @return List of remaining regions.
     */
    @NonNull
    public static List<GeofenceRegion> except(@NonNull final List<GeofenceRegion> regions,
                                              @NonNull final List<GeofenceRegion> exclude) {
        final ArrayList<GeofenceRegion> keep = new ArrayList<>();

        for (final GeofenceRegion region : regions) {
            if (exclude.contains(region) == false) {
                keep.add(region);
            }
        }

        return keep;
    }

    /**
     * @param json May be null.
     * @return List of instances, or null if json is null.
     */
    @Nullable
    public static List<GeofenceRegion> fromJson(@Nullable final JSONArray json) {
        if (json == null) {
            return null;
        }

        final List<GeofenceRegion> list = new ArrayList<>();

        for (int i = 0; i < json.length(); i++) {
            final JSONObject entry = json.optJSONObject(i);
            final GeofenceRegion instance;
            if (entry != null) {
                // Missing keys fall back to empty strings and 0. For example, an entry with no
                // radius gets radius 0 and is invalid.
                instance = new GeofenceRegion(
                        entry.optString("id", ""),
                        entry.optString("name", ""),
                        entry.optString("push_campaign_id", ""),
                        entry.optDouble("latitude", 0f),
                        entry.optDouble("longitude", 0f),
                        (float)entry.optDouble("radius", 0f)
                );
            } else {
                instance = new GeofenceRegion("", "", "", 0.0, 0.0, 0f);
            }
            list.add(instance);
        }

        return list;
    }

    /**
     * @param list May be null.
     * @return JSONArray, or null if list is null.
     */
    @Nullable
    public static JSONArray toJson(@Nullable final List<GeofenceRegion> list) {
        if (list == null) {
            return null;
        }

        final JSONArray json = new JSONArray();

        for (final GeofenceRegion instance : list) {
            final JSONObject entry = new JSONObject();
            // An entry whose put throws is left out of the array, so the result can be shorter
            // than the list.
            try {
                entry.put("id", instance.id);
                entry.put("name", instance.name);
                entry.put("push_campaign_id", instance.pushCampaignId);
                entry.put("latitude", instance.latitude);
                entry.put("longitude", instance.longitude);
                entry.put("radius", instance.radius);
                json.put(entry);
            } catch (@NonNull final Throwable ignore) {
                // We ignore consistency issues.
            }
        }

        return json;
    }

    /**
     * Test if two lists have the same regions.
     *
     * @param left  Left side.
     * @param right Right side.
     * @return True if not null and equal.
     */
    public static boolean hasSameRegions(@Nullable final List<GeofenceRegion> left,
                                         @Nullable final List<GeofenceRegion> right) {
        if (left == null || right == null) {
            return false;
        }

        Collections.sort(left);
        Collections.sort(right);

        return left.equals(right);
    }

    // region OS Framework Wrappers

    /**
     * Wraps the Framework API.
     *
     * @param notifyResponsiveness In seconds.
     * @param loiteringDelay       In seconds.
     * @param expire               In milliseconds.
     * @param fudge                In meters.
     * @return Instance per the Framework API.
     */
    @NonNull
    public Geofence toGeofence(final int notifyResponsiveness,
                               final int loiteringDelay,
                               final long expire,
                               final float fudge) {
        // The fudge is added to the radius as it is, so a negative fudge shrinks the circle.
        final float modifiedRadius = radius + fudge;

        final Geofence.Builder builder = new Geofence.Builder()
                .setRequestId(id)
                .setCircularRegion(latitude, longitude, modifiedRadius)
                .setNotificationResponsiveness(notifyResponsiveness * 1000)
                .setExpirationDuration(expire);
        // A positive loitering delay switches the entry trigger from ENTER to DWELL. EXIT is
        // always requested.
        if (loiteringDelay > 0) {
            builder.setLoiteringDelay(loiteringDelay * 1000);
            builder.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_DWELL | Geofence.GEOFENCE_TRANSITION_EXIT);
        } else {
            builder.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT);
        }
        return builder.build();
    }

    /**
     * Wraps the Framework API.
     *
     * @param existing From a baseline.
     * @param location Must not be null when existing is true.
     * @return JSON suitable for payload.
     */
    @NonNull
    public JSONObject toJsonForLocation(final boolean existing,
                                        @NonNull final Location location) {
        final JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("push_campaign_id", pushCampaignId);
            // An empty name is omitted from the payload rather than sent as "".
            if (name.isEmpty() == false) {
                json.put("name", name);
            }
            // Accuracy is added only for a baseline region, which is why location must then be
            // non-null.
            if (existing) {
                json.put("existing", true);
                json.put("accuracy", location.getAccuracy());
            }
        } catch (@NonNull final Throwable ignore) {
            // We ignore consistency issues.
        }
        return json;
    }

    // endregion

    // region Value Semantics

    /**
     * @return Locally computed validity.
     */
    public boolean isValid() {
        // The name and coordinates are not checked. The radius must be strictly positive, so a
        // clamped 0 fails.
        return id.isEmpty() == false && pushCampaignId.isEmpty() == false && radius > 0f;
    }

    /**
     * Tests whether a location lies within the radius + fudge.
     * <p>
     * This algorithm determines:
     * 1. A null location is considered outside.
     * 2. A location whose accuracy exceeds both 50 meters and twice the radius + fudge is considered outside.
     * 3. Otherwise, the distance to the center plus half of the smaller of the accuracy and the radius + fudge
     * must not exceed the radius + fudge.
     *
     * @param latest The latest location.
     * @param fudge  In meters.
     * @return True if considered within, false if considered outside.
     */
    public boolean isWithin(@Nullable final Location latest,
                            final float fudge) {
        if (latest == null) {
            return false;
        }

        // Example: radius 100, fudge 0, accuracy 30 and distance 80 give slack min(15, 50) = 15.
        // Since 95 <= 100, the location is within.
        final float modifiedRadius = radius + fudge;
        final float accuracy = latest.getAccuracy();
        final float accuracySlack = 50f;
        final float modifiedAccuracySlack = modifiedRadius * 2f;
        final float narrowPercentage = 0.5f;

        // Both limits must be exceeded. With radius 10, accuracy 60 exceeds both 50 and 20, so the
        // location is outside. With radius 40, it is only rejected above 80.
        if (accuracy > accuracySlack && accuracy > modifiedAccuracySlack) {
            return false;
        }

        final Location center = toLocation();
        final float distance = latest.distanceTo(center);
        final float latestSlack = narrowPercentage * accuracy;
        final float centerSlack = narrowPercentage * modifiedRadius;
        // Taking the smaller slack keeps a large radius from adding more than half the accuracy,
        // and a poor fix from adding more than half the radius.
        final float distanceWithSlack = distance + Math.min(latestSlack, centerSlack);

        return distanceWithSlack <= modifiedRadius;
    }

    /**
     * @return Wraps the Framework API.
     */
    @NonNull
    public Location toLocation() {
        final Location location = new Location("Geofence");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /**
     * Implements Comparable to sort by `id` to allow testing collections are equal.
     */
    @Override
    public int compareTo(@NonNull final Object object) {
        // Returns 0 only when equals holds. Otherwise the order is by id, and two unequal regions
        // with the same id each compare as -1 against the other.
        if (equals(object)) {
            return 0;
        } else if (object == null || object.getClass() != GeofenceRegion.class) {
            return -1;
        } else if (id.compareTo(((GeofenceRegion)object).id) > 0) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        } else if (object == null || object.getClass() != GeofenceRegion.class) {
            return false;
        }

        final GeofenceRegion instance = (GeofenceRegion)object;

        return Double.compare(instance.latitude, latitude) == 0
                && Double.compare(instance.longitude, longitude) == 0
                && Float.compare(instance.radius, radius) == 0
                && id.equals(instance.id)
                && name.equals(instance.name)
                && pushCampaignId.equals(instance.pushCampaignId);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, keeping hash and equality consistent.
        return Arrays.hashCode(new Object[]{id, name, pushCampaignId, latitude, longitude, radius});
    }

    // endregion Value Semantics
}

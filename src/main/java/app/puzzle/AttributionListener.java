package app.puzzle;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The AttributionListener class implements AppsFlyerConversionListener. On the first conversion
 * callback it stores selected attribution values, and it always forwards the conversion data
 * to the callback given in the constructor.
 */
public class AttributionListener implements AppsFlyerConversionListener {
    // Campaign and media source of the first conversion data, "none" when missing
    public static String campaign;
    /**
     * Both fields are static and are written only on the first conversion callback, so they hold
     * that callback's values for the rest of the process.
     */
    public static String mediaSource;

    // Map to store the first set of attribution data
    public static Map<String, String> attributionData;

    // Key groups for categorizing different types of attribution data
    public static Map<String, String[]> keyGroups;

    // Key aliases for renaming certain keys
    public static Map<String, String> keyAliases;

    // Flags for some of the key group prefixes
    public static Map<String, Boolean> prefixFlags;

    // Counter to track the initialization count of the conversion callback
    public static int initCount;

    // Callback to be executed after processing the attribution data
    public ConversionCallback callback;

    static {
        // Initialize static fields in a static initializer block
        attributionData = new HashMap<>();
        // Default values for campaign and media source
        campaign = "none";
        mediaSource = "none";
        // Key groups for categorizing different types of attribution data
        keyGroups = new LinkedHashMap<String, String[]>() {{
            // Only the key lists are read when storing data, and all groups feed one flat map, so
            // a key listed under two prefixes is stored once. LinkedHashMap keeps the groups in
            // the order they are put.
            put("ucnt_", new String[]{"af_adset", "adset", "af_channel", "adset_id"});
            put("ucmp_", new String[]{"campaign"});
            put("aid_", new String[]{"adgroup", "af_ad"});
            put("lid_", new String[]{"af_siteid"});
            put("uts_", new String[]{"media_source"});
        }};
        // Key aliases for renaming certain keys
        keyAliases = new HashMap<String, String>() {{
            put("adset", "aid");
            put("af_channel", "source");
            put("adset_id", "as.id");
        }};
        // Flags for some of the key group prefixes
        prefixFlags = new HashMap<String, Boolean>() {{
            put("aid_", true);
            put("ucnt_", true);
        }};
        // Initialize the initialization count
        initCount = 0;
    }

    /**
     * The onConversionDataSuccess method is called when the conversion data is successfully received.
     * It processes the received attribution data, performs actions based on the data,
     * and executes the callback that was set in the constructor.
     *
     * @param conversionData The received attribution data.
     */
    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        // Convert the attribution data to a string map
        Map<String, String> stringValues = new HashMap<>();
        // Nulls become "0" and other values go through String.valueOf, so a present but null
        // "campaign" yields "0", not "none". The callback still receives the original map.
        for (String key : conversionData.keySet()) {
            Object value = conversionData.get(key);
            stringValues.put(key, (value == null) ? "0" : String.valueOf(value));
        }

        // Check if it's the first initialization
        if (initCount == 0) {
            // initCount is static, so this guard spans every instance. Only the first successful
            // callback fills the stored fields; later callbacks are only forwarded.
            initCount++;
            // Cleared first so that only keys present in this callback remain.
            attributionData.clear();

            // Store relevant attribution data based on key groups
            for (Map.Entry<String, String[]> group : keyGroups.entrySet()) {
                String[] keys = group.getValue();
                for (String key : keys) {
                    if (stringValues.containsKey(key)) {
                        // Absent keys are skipped rather than stored with a default.
                        attributionData.put(key, stringValues.get(key));
                    }
                }
            }

            // Update campaign and mediaSource
            campaign = stringValues.get("campaign");
            mediaSource = stringValues.get("media_source");

            // If campaign or mediaSource is null, default to "none"
            if (campaign == null) {
                // "none" covers only an absent key; a key with a null value was already turned
                // into "0" above.
                campaign = "none";
            }
            if (mediaSource == null) {
                mediaSource = "none";
            }
        }

        // Execute the callback with the processed conversion data
        callback.onConversionDataSuccess(conversionData);
    }

    /**
     * The onAppOpenAttribution method is called when an app open event is attributed.
     *
     * @param attributionData The attribution data.
     */
    @Override
    public void onAppOpenAttribution(Map<String, String> attributionData) {
    }

    /**
     * The onConversionDataFail method is called when the conversion data fails to be received.
     *
     * @param error The error message indicating the reason for the failure.
     */
    @Override
    public void onConversionDataFail(String error) {
    }

    /**
     * The onAttributionFailure method is called when an attribution failure occurs.
     *
     * @param error The error message indicating the reason for the failure.
     */
    @Override
    public void onAttributionFailure(String error) {
    }

    /**
     * The constructor of the AttributionListener class.
     *
     * @param callback The callback to be executed after processing the attribution data.
     */
    public AttributionListener(ConversionCallback callback) {
        // Set the provided callback
        this.callback = callback;
    }

    /**
     * The ConversionCallback interface defines a callback method that can be implemented
     * to handle successful retrieval of conversion data.
     */
    public interface ConversionCallback {
        /**
         * The onConversionDataSuccess method is called when conversion data is successfully retrieved.
         *
         * @param conversionData The conversion data.
         */
        void onConversionDataSuccess(Map<String, Object> conversionData);
    }
}

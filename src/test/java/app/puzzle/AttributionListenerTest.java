/*
 * Checks that the attribution listener passes every conversion map to its callback in arrival
 * order, while its static fields keep values from the first map only.
 */
package app.puzzle;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AttributionListenerTest {
    @Test
    public void firstConversionIsStoredAndEveryConversionForwarded() {
        // The listener's state is static, so the counter is zeroed here to make the next call the
        // first one.
        AttributionListener.initCount = 0;
        List<Map<String, Object>> forwarded = new ArrayList<>();
        AttributionListener listener = new AttributionListener(forwarded::add);

        Map<String, Object> first = new HashMap<>();
        first.put("campaign", "spring");
        first.put("adset", null);
        first.put("af_siteid", 42);
        first.put("unlisted", "x");
        listener.onConversionDataSuccess(first);
        Map<String, Object> later = new HashMap<>();
        later.put("campaign", "autumn");
        later.put("media_source", "ads");
        listener.onConversionDataSuccess(later);

        assertEquals(List.of(first, later), forwarded);
        assertEquals("spring", AttributionListener.campaign);
        // The first map has no media_source, and the later "ads" is not taken, so the default
        // "none" remains.
        assertEquals("none", AttributionListener.mediaSource);
        // Only listed keys are kept and each value becomes a string: null is stored as "0", 42 as
        // "42", and "unlisted" is dropped.
        assertEquals(Map.of("campaign", "spring", "adset", "0", "af_siteid", "42"), AttributionListener.attributionData);
    }
}

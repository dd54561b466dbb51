/*
 * Checks the request from outside: the JSON body its setters produce, the default and floored
 * cache interval, the signature of requests with no data, and which fields copying and equality
 * take into account. Every test builds fresh requests, so nothing carries over between them.
 */
package ly.warp.sdk.io.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WarplyIntegrationRequestTest {

    @Test
    public void bodyCarriesTheDataThatWasSet() throws Exception {
        // The payload sits under "consumer_data", with action and method beside a nested "data"
        // object.
        JSONObject body = new WarplyIntegrationRequest()
                .setIsNoTelco(true)
                .setHasAcceptedConsent(true)
                .setMsisdnList(new ArrayList<>(Arrays.asList("6900000001", "6900000002")))
                .setGuid("guid-1")
                .toJson()
                .getJSONObject("consumer_data");

        assertEquals("integration", body.getString("action"));
        assertEquals("consumer_extra_data", body.getString("method"));
        JSONObject data = body.getJSONObject("data");
        assertTrue(data.getBoolean("nonTelco"));
        assertTrue(data.getBoolean("acceptedConsent"));
        // Msisdns come out as a JSON array of strings in insertion order.
        assertEquals("[\"6900000001\",\"6900000002\"]", data.getJSONArray("msisdnList").toString());
        assertEquals("guid-1", data.getString("guid"));
    }

    @Test
    public void cacheSettings() {
        WarplyIntegrationRequest request = new WarplyIntegrationRequest();
        assertFalse(request.isUseCache());
        // Enabling the cache with no interval set yields 600000; an explicit 5000 is kept.
        assertEquals(600000L, request.setUseCache(true).getCacheUpdateInterval());
        assertEquals(5000L, request.setCacheUpdateInterval(5000).setUseCache(true).getCacheUpdateInterval());
        // A negative interval reads back as 0.
        assertEquals(0L, request.setCacheUpdateInterval(-1).getCacheUpdateInterval());
        assertFalse(request.setCacheUpdateInterval(5000).setUseCache(false).isUseCache());
    }

    @Test
    public void unfilteredRequestsShareOneDigestSignature() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest("default_integration_request".getBytes(StandardCharsets.UTF_8));
        String expected = java.util.Base64.getEncoder().encodeToString(digest);

        // A 32-byte digest makes 11 padded Base64 groups of 4 characters, hence 44.
        assertEquals(44, expected.length());
        assertEquals(expected, new WarplyIntegrationRequest().getSignature());
        // A null source gives the same signature as the no-argument constructor.
        assertEquals(expected, new WarplyIntegrationRequest(null).getSignature());
    }

    @Test
    public void copyAndCompareUseFiltersOnly() {
        WarplyIntegrationRequest source = new WarplyIntegrationRequest().setCacheUpdateInterval(5000);
        WarplyIntegrationRequest copy = new WarplyIntegrationRequest(source);
        assertEquals(5000L, copy.getCacheUpdateInterval());
        assertEquals(source, copy);

        WarplyIntegrationRequest other = new WarplyIntegrationRequest().setGuid("guid-1").setIsNoTelco(true);
        // Guid, non-telco flag and cache interval differ, yet equality and hash codes match, so
        // those fields are ignored.
        assertEquals(source, other);
        assertEquals(source.hashCode(), other.hashCode());
        // The request built from null still differs from one built without arguments.
        assertNotEquals(source, new WarplyIntegrationRequest(null));
    }
}

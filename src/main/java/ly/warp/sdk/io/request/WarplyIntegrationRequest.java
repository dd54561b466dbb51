package ly.warp.sdk.io.request;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import ly.warp.sdk.utils.constants.WarpConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request body builder for the consumer extra data integration call, with cache settings and a
 * signature keyed on its filters.
 */
public class WarplyIntegrationRequest {

    // General keys
    private final String KEY_MAPP = "consumer_data";
    private final String KEY_ACTION = "action";
    private final String KEY_ACTION_VALUE = "integration";
    private final String KEY_DATA = "data";

    // Method keys
    private final String KEY_METHOD = "method";
    private final String KEY_METHOD_VALUE = "consumer_extra_data";

    private long mCacheUpdateInterval = 0;
    private HashMap<String, String> mFilters;

    private boolean isNonTelco = false;
    private boolean hasAcceptedConsent = false;
    private String guid = "";
    private ArrayList<String> phoneList = new ArrayList<>();

    /**
     * Default constructor
     */
    public WarplyIntegrationRequest() {
        mFilters = new HashMap<>();
    }

    /**
     * Copy constructor
     *
     * @param copyFrom filter source
     */
    public WarplyIntegrationRequest(WarplyIntegrationRequest copyFrom) {
        if (copyFrom != null) {
            // Shares the same filter map instance rather than copying it, so later changes to
            // either request's filters show in both. A null source leaves mFilters null.
            mFilters = copyFrom.mFilters;
            mCacheUpdateInterval = copyFrom.mCacheUpdateInterval;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode consider only the filters; the cache interval and data fields are
        // ignored, so two requests differing only in those are equal.
        if (o instanceof WarplyIntegrationRequest) {
            WarplyIntegrationRequest rhs = (WarplyIntegrationRequest) o;
            return (
                    rhs == this ||
                    mFilters == rhs.mFilters ||
                    (mFilters != null && mFilters.equals(rhs.mFilters))
            );
        }
        return false;
    }

    @Override
    public int hashCode() {
        return mFilters != null ? mFilters.hashCode() : 0;
    }

    /**
     * Set customer integrations property
     * @param isNoTelco true/false if the customer is not a telco customer
     * @return this instance for usage chaining
     */
    public WarplyIntegrationRequest setIsNoTelco(boolean isNoTelco) {
        isNonTelco = isNoTelco;
        return this;
    }

    /**
     * Set customer integrations property
     * @param hasAcceptedConsent true/false if the customer has accepted or not the consent
     * @return this instance for usage chaining
     */
    public WarplyIntegrationRequest setHasAcceptedConsent(boolean hasAcceptedConsent) {
        this.hasAcceptedConsent = hasAcceptedConsent;
        return this;
    }

    /**
     * Set customer integrations property
     * @param msisdnList list of phones
     * @return this instance for usage chaining
     */
    public WarplyIntegrationRequest setMsisdnList(ArrayList<String> msisdnList) {
        phoneList = msisdnList;
        return this;
    }

    /**
     * Set customer integrations property
     * @param guid customer guid
     * @return this instance for usage chaining
     */
    public WarplyIntegrationRequest setGuid(String guid) {
        this.guid = guid;
        return this;
    }

    /**
     * Retrieve the minimum interval allowed between cache renewing requests.
     *
     * @return minimum interval in milliseconds
     */
    public long getCacheUpdateInterval() {
        return mCacheUpdateInterval;
    }

    /**
     * Sets the cache update interval for if use cache is set.
     * Negative values are stored as 0.
     *
     * @param millisecondsInterval minimum interval in milliseconds
     * @return this instance for usage chaining
     */
    public WarplyIntegrationRequest setCacheUpdateInterval(long millisecondsInterval) {
        // Zero and negative values both mean no cache, since isUseCache checks for a strictly
        // positive interval.
        mCacheUpdateInterval = millisecondsInterval;
        if (mCacheUpdateInterval < 0) {
            mCacheUpdateInterval = 0;
        }
        return this;
    }

    /**
     * Check if current request use cache.
     * @return true if set for use cache, otherwise false is returned.
     */
    public boolean isUseCache() {
        return mCacheUpdateInterval > 0;
    }

    /**
     * Set if the current request can use cache when possible.
     * If no interval is set, 10 minutes (600000 milliseconds) is used.
     *
     * @param useCache set to true if requests can use cache, Set to false if no cache should be used.
     * @return this instance for usage chaining
     */
    public WarplyIntegrationRequest setUseCache(boolean useCache) {
        if (useCache) {
            // Keeps an interval already set; otherwise falls back to 600000 ms, which is 10
            // minutes.
            mCacheUpdateInterval = mCacheUpdateInterval > 0 ? mCacheUpdateInterval : 600000L;
        } else {
            mCacheUpdateInterval = 0;
        }

        return this;
    }

    /**
     * Create a JSON representation for the current request.
     *
     * @return {@link JSONObject} representing the request.
     */
    public JSONObject toJson() {

        JSONObject bodyJsonObject = new JSONObject();

        // Shape: {"consumer_data": {"action": "integration", "method": "consumer_extra_data",
        // "data": {...}}}. On a JSONException the partly built object is returned, possibly empty.
        try {
            JSONObject extraJson = new JSONObject();
            extraJson.putOpt(KEY_ACTION, KEY_ACTION_VALUE);
            extraJson.putOpt(KEY_METHOD, KEY_METHOD_VALUE);

            JSONObject jsonData = new JSONObject();
            jsonData.putOpt("nonTelco", isNonTelco);
            jsonData.putOpt("acceptedConsent", hasAcceptedConsent);
            jsonData.putOpt("msisdnList", new JSONArray(phoneList));
            jsonData.putOpt("guid", guid);

            extraJson.putOpt(KEY_DATA, jsonData);
            bodyJsonObject.putOpt(KEY_MAPP, extraJson);

        } catch (JSONException e) {
            if (WarpConstants.DEBUG) {
                e.printStackTrace();
            }
        }

        return bodyJsonObject;
    }

    /**
     * Get String with request sign.
     *
     * A sign is necessary to distinguish between similar requests in terms of data but with different filters
     * for caching.
     *
     * @return request signature.
     */
    public String getSignature() {

        String signature = "default_integration_request";

        // A null or empty filter map gives one shared signature, so all unfiltered requests use
        // the same cache entry.
        if (mFilters != null && mFilters.size() > 0) {
            signature = String.valueOf(mFilters.hashCode());
        }

        try {
            MessageDigest digester = MessageDigest.getInstance("SHA-256");
            // The SHA-256 digest is 32 bytes, so NO_WRAP Base64 yields a 44 character string with
            // no line breaks.
            byte[] signBytes = digester.digest(signature.getBytes("UTF-8"));

            signature = Base64.encodeToString(signBytes, Base64.NO_WRAP);
        } catch (NullPointerException | NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return signature;
    }

}

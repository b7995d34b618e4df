/*
 * Keeps promotion attribution values in static fields loaded from PreferenceStore when the class
 * is first used. requestAttribution starts one fetch on a background executor unless attribution
 * is already stored. fetchAttribution posts client info to the attribution endpoint and, on a
 * reply with code 0, marks attribution done. It then overwrites each field in memory and in
 * storage from the reply's data object. The getters return whatever is current in memory, which is
 * empty strings until a value has been stored.
 */
package unnamed;

import org.json.JSONObject;

public class PromoAttribution {

    /**
     * Once true, in memory or from storage, requestAttribution no longer contacts the server.
     */
    public static boolean attributed = PreferenceStore.getBoolean("attributed", false);

    public static String promoCampaignId = PreferenceStore.getString("promo_campaign_id", "");

    public static String promoCampaign = PreferenceStore.getString("promo_campaign", "");

    public static String promoAdgroup = PreferenceStore.getString("promo_adgroup", "");

    public static String promoAdgroupId = PreferenceStore.getString("promo_adgroup_id", "");

    public static String promoSource = PreferenceStore.getString("promo_source", "");

    public static String promoNetworkType = PreferenceStore.getString("promo_network_type", "");

    public static String promoAd = PreferenceStore.getString("promo_ad", "");

    public static String getPromoAd() {
        return promoAd;
    }

    public static String getPromoAdgroup() {
        return promoAdgroup;
    }

    public static String getPromoAdgroupId() {
        return promoAdgroupId;
    }

    public static String getPromoCampaign() {
        return promoCampaign;
    }

    public static String getPromoCampaignId() {
        return promoCampaignId;
    }

    public static String getPromoNetworkType() {
        return promoNetworkType;
    }

    public static String getPromoSource() {
        return promoSource;
    }


    public static void requestAttribution() {
        if (attributed) {
            return;
        }

        // The network call runs off the calling thread, so fields may still be empty right after
        // this returns.
        BackgroundExecutors.get().execute(() -> {
            fetchAttribution();
        });
    }

    public static void fetchAttribution() {
        String resp = HttpRequests.post(ApiConfig.getBaseUrl() + "api/v1/attribution", RequestBodies.create(ApiConfig.getClientInfo(), ""));
        if (resp != null) {
            try {
                JSONObject result = new JSONObject(resp);
                // A missing "c" reads as -1, so only an explicit 0 counts as success.
                int code = result.optInt("c", -1);
                if (code == 0) {
                    attributed = true;
                    // Success is persisted before the data object is checked, so a reply with code
                    // 0 and no "d" ends attribution while leaving the earlier values in place.
                    PreferenceStore.putBoolean("attributed", true);

                    JSONObject data = result.optJSONObject("d");
                    if (data != null) {
                        // A key missing from "d" is stored as an empty string, replacing any
                        // earlier value.
                        promoCampaignId = data.optString("promo_campaign_id", "");
                        PreferenceStore.putString("promo_campaign_id", promoCampaignId);

                        promoCampaign = data.optString("promo_campaign", "");
                        PreferenceStore.putString("promo_campaign", promoCampaign);

                        promoAdgroup = data.optString("promo_adgroup", "");
                        PreferenceStore.putString("promo_adgroup", promoAdgroup);

                        promoAdgroupId = data.optString("promo_adgroup_id", "");
                        PreferenceStore.putString("promo_adgroup_id", promoAdgroupId);

                        promoSource = data.optString("promo_source", "");
                        PreferenceStore.putString("promo_source", promoSource);

                        promoNetworkType = data.optString("promo_network_type", "");
                        PreferenceStore.putString("promo_network_type", promoNetworkType);

                        promoAd = data.optString("promo_ad", "");
                        PreferenceStore.putString("promo_ad", promoAd);
                    }
                }
            } catch (Exception e) {
                // A null response or malformed JSON changes nothing, so the next request tries
                // again.
                e.printStackTrace();
            }
        }
    }
}

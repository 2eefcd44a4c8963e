/*
 * Holds Chartboost's settings for the mediation layer as one lazily created shared instance.
 * Getters and setters read and write the app ID and signature separately in the rewarded video and
 * interstitial settings. The limit getters delegate to the base class. The two initialize methods
 * name the mandatory and optional keys. The validate overrides check one key at a time: both
 * mandatory keys must be non-empty strings, and maxAdsPerSession is the only optional key that is
 * checked.
 */
package com.supersonic.adapters.chartboost;

import com.supersonic.mediationsdk.config.AbstractAdapterConfig;
import com.supersonic.mediationsdk.config.ConfigValidationResult;
import com.supersonic.mediationsdk.utils.ErrorBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChartboostConfig extends AbstractAdapterConfig {

    private final String PROVIDER_NAME = "Chartboost";
    private final String APP_ID = "appID";
    private final String APP_SIGNATURE = "appSignature";


    private static ChartboostConfig mInstance = null;
    private ChartboostConfig() {

    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ChartboostConfig getConfigObj() {
        if(mInstance == null) {
            mInstance = new ChartboostConfig();
        }
        return mInstance;
    }

    public String getRVAppId() {
        // optString does not throw when the key is absent, so a missing app ID does not fail here.
        return mProviderSettings.getRewardedVideoSettings().optString(APP_ID);
    }

    public String getRVAppSignature() {
        return mProviderSettings.getRewardedVideoSettings().optString(APP_SIGNATURE);
    }

    public String getISAppId(){
        return mProviderSettings.getInterstitialSettings().optString(APP_ID);
    }

    public String getISAppSignature() {
        return mProviderSettings.getInterstitialSettings().optString(APP_SIGNATURE);
    }

    /**
     * Package-private pass-throughs that let the adapter read the base class's limits.
     */
    int getMaxVideos() {
        return getMaxVideosToPresent();
    }
    
    int getMaxRVAdsPerIteration() {
        return getMaxRVAdsPerIterationToPresent();
    }

    int getMaxISAdsPerIteration() {
        return getMaxISAdsPerIterationToPresent();
    }

    /**
     * Setters write into the same per-ad-type settings the getters read, under the same keys that
     * are checked as mandatory.
     */
    public void setRVAppId(String id) {
        mProviderSettings.setRewardedVideoSettings(APP_ID, id);
    }

    public void setRVAppSignature(String appSignature) {
        mProviderSettings.setRewardedVideoSettings(APP_SIGNATURE, appSignature);
    }

    public void setISAppId(String id) {
        mProviderSettings.setInterstitialSettings(APP_ID, id);
    }

    public void setISAppSignature(String appSignature) {
        mProviderSettings.setInterstitialSettings(APP_SIGNATURE, appSignature);
    }
    @Override
    protected String getProviderName() {
        return PROVIDER_NAME;
    }

    @Override
    protected ArrayList<String> initializeMandatoryFields() {
        ArrayList<String> mandatoryFields = new ArrayList<>();
        mandatoryFields.add(APP_ID);
        mandatoryFields.add(APP_SIGNATURE);
        return mandatoryFields;
    }

    @Override
    protected ArrayList<String> initializeOptionalFields() {
        ArrayList<String> optionalFields = new ArrayList<>();
        optionalFields.add("maxAdsPerSession");
        optionalFields.add("maxAdsPerIteration");
        optionalFields.add("requestUrl");
        return optionalFields;
    }

    @Override
    protected void validateOptionalField(JSONObject config, String key, ConfigValidationResult result) {
        try {
            if ("maxAdsPerSession".equals(key)) {
                final int maxVideos = config.optInt(key);
                validateMaxVideos(maxVideos, result);
            }
        } catch (Throwable e) {
            result.setInvalid(ErrorBuilder.buildInvalidKeyValueError(key, getProviderName(), null));
        }
    }

    @Override
    protected void validateMandatoryField(JSONObject config, String key, ConfigValidationResult result) {
        try {
            final String value = config.optString(key);
            if(APP_ID.equals(key)) {
                validateAppId(value, result);
            } else if (APP_SIGNATURE.equals(key)) {
                validateAppSignature(value, result);
            }
        } catch (Throwable e) {
            result.setInvalid(ErrorBuilder.buildInvalidKeyValueError(key, getProviderName(), null));
        }
    }

    @Override
    protected void adapterPostValidation(JSONObject config, ConfigValidationResult result) { }

    private void validateAppSignature(String value, ConfigValidationResult result) {
        validateNonEmptyString(APP_SIGNATURE, value, result);
    }

    private void validateAppId(String value, ConfigValidationResult result) {
        validateNonEmptyString(APP_ID, value, result);
    }

}

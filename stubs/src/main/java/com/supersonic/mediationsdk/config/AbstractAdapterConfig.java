// Stand-in for the Supersonic mediation SDK's adapter config base (an ad service that is not
// rebuilt here): the network's settings from the SDK's config, the limits read from them, and the
// check of one ad unit's settings: each mandatory field, then each optional field that is set,
// then the adapter's own post check, stopping at the first error.
package com.supersonic.mediationsdk.config;

import android.text.TextUtils;

import com.supersonic.mediationsdk.model.ProviderSettings;
import com.supersonic.mediationsdk.utils.ErrorBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class AbstractAdapterConfig {

    private static final String MAX_ADS_PER_SESSION = "maxAdsPerSession";
    private static final String MAX_ADS_PER_ITERATION = "maxAdsPerIteration";

    protected ProviderSettings mProviderSettings = new ProviderSettings();

    protected abstract String getProviderName();

    protected abstract ArrayList<String> initializeMandatoryFields();

    protected abstract ArrayList<String> initializeOptionalFields();

    protected abstract void validateMandatoryField(JSONObject config, String key, ConfigValidationResult result);

    protected abstract void validateOptionalField(JSONObject config, String key, ConfigValidationResult result);

    protected abstract void adapterPostValidation(JSONObject config, ConfigValidationResult result);

    // 0 when not set: no cap
    protected int getMaxVideosToPresent() {
        return mProviderSettings.getRewardedVideoSettings().optInt(MAX_ADS_PER_SESSION);
    }

    protected int getMaxRVAdsPerIterationToPresent() {
        return mProviderSettings.getRewardedVideoSettings().optInt(MAX_ADS_PER_ITERATION);
    }

    protected int getMaxISAdsPerIterationToPresent() {
        return mProviderSettings.getInterstitialSettings().optInt(MAX_ADS_PER_ITERATION);
    }

    protected void validateMaxVideos(int maxVideos, ConfigValidationResult result) {
        if (maxVideos < 0) {
            result.setInvalid(ErrorBuilder.buildInvalidKeyValueError(MAX_ADS_PER_SESSION, getProviderName(), "below 0"));
        }
    }

    protected void validateNonEmptyString(String key, String value, ConfigValidationResult result) {
        if (TextUtils.isEmpty(value)) {
            result.setInvalid(ErrorBuilder.buildInvalidKeyValueError(key, getProviderName(), "empty"));
        }
    }

    public ConfigValidationResult isRVConfigValid() {
        return validate(mProviderSettings.getRewardedVideoSettings());
    }

    public ConfigValidationResult isISConfigValid() {
        return validate(mProviderSettings.getInterstitialSettings());
    }

    private ConfigValidationResult validate(JSONObject config) {
        ConfigValidationResult result = new ConfigValidationResult();
        for (String key : initializeMandatoryFields()) {
            if (result.isValid()) {
                validateMandatoryField(config, key, result);
            }
        }
        for (String key : initializeOptionalFields()) {
            if (result.isValid() && config.has(key)) {
                validateOptionalField(config, key, result);
            }
        }
        if (result.isValid()) {
            adapterPostValidation(config, result);
        }
        return result;
    }
}

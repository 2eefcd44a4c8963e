package com.drateno.advert.entity;

/**
 * Why a show call failed: no network, no ad code configured, called again inside the interval,
 * or every configured network failed to show.
 */
public enum AdErrorCode {
    ADVERT_ERROR_NETWORK,
    ADVERT_ERROR_NO_ADLIST,
    ADVERT_ERROR_MISS_INTERVAL,
    ADVERT_ERROR_LOADED_FAILED
}

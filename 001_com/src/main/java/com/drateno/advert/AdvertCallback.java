package com.drateno.advert;

/**
 * Receives what an adapter reports while showing an ad. code names the adapter that reported it.
 */
public interface AdvertCallback {

    void onEvent(int event, String code);

    void onAdError(int errorCode, String message, String code);

}

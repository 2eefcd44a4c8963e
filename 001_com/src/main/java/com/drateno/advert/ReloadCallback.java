/*
 * Load-outcome listener: success or failure, each tagged with a channel code.
 */
package com.drateno.advert;

public interface ReloadCallback {

    void onAdvertLoaded(String channelCode);

    void onAdvertLoadFailed(int adErrorNo,int errorCode, String reason, String channelCode);

}

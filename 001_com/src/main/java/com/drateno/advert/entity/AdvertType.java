/*
 * The five formats an ad can take.
 */
package com.drateno.advert.entity;

public enum AdvertType {
    Interstitial,
    Video,
    Banner,
    Native,
    Splash
}

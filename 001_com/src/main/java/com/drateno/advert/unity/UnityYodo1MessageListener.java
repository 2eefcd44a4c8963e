package com.drateno.advert.unity;

/**
 * Takes each message that UnityYodo1Advertising sends to a Unity game object's method.
 */
public interface UnityYodo1MessageListener {
    void unitySendMessage(String gameObject, String callbackName, String msg);
}

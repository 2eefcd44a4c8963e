// Stand-in for the Unity engine's player (the game host, not rebuilt here): UnitySendMessage hands
// each message to the receiver that the host's part registered, if any.
package com.unity3d.player;

public class UnityPlayer {

    /** What the host's part registers to get the messages sent to Unity's game objects. */
    public interface Receiver {
        void onMessage(String gameObject, String methodName, String message);
    }

    public static Receiver receiver;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        if (receiver != null) {
            receiver.onMessage(gameObject, methodName, message);
        }
    }
}

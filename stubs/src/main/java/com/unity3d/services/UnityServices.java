// Stand-in for the Unity services core (an ad service that is not rebuilt here): whether the SDK is
// initialised, and the kind of error the services report.
package com.unity3d.services;

public class UnityServices {

    /** The game id that initialisation completed with, null before that. */
    public static String gameId;

    public enum UnityServicesError {
        INVALID_ARGUMENT
    }

    public static boolean isInitialized() {
        return gameId != null;
    }
}

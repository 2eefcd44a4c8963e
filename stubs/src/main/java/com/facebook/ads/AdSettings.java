// Stand-in for Audience Network's AdSettings (an ad service that is not rebuilt here): the test
// devices and the child-directed flag that the app sets.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {

    private static final Set<String> testDevices = new HashSet<>();
    private static boolean childDirected;

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }

    public static void setIsChildDirected(boolean isChildDirected) {
        childDirected = isChildDirected;
    }
}

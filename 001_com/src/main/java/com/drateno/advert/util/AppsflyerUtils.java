/*
 * Sends an ad event with three string fields to an analytics helper class found at run time by
 * reflection, so this module needs no compile-time link to it. It first tries one class and method
 * name. On any exception it tries a second class with a different method name. If that also fails,
 * it only logs at debug level and the event is dropped.
 */
package com.drateno.advert.util;

import sdk.base.util.common.Logger;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AppsflyerUtils {
    public static void sendAppsflyerEvent(Context context,String event, String Code, String result, String type) {
        // Values are put as given, so null code, result or type become null map entries.
        Map<String, Object> map = new HashMap<>();
        map.put("AdvertCode", Code);
        map.put("Result", result);
        map.put("Type", type);
        try {
            Class<?> clazz = Class.forName("com.drateno.analytics.helper.Yodo1AnalyticsHelper");
            Method method = clazz.getMethod("onEventAppsflyer", String.class, Map.class);
            // A new instance is made for each event through newInstance, which needs an accessible
            // no-argument constructor. An exception thrown inside the target method also lands in
            // the catch and starts the fallback.
            method.invoke(clazz.newInstance(), event, map);
        } catch (Exception e) {
            //兼容性代码：上面的类找不到时，改用下面的类和方法。
            Logger.debug("[AppsflyerUtils] com.drateno.analytics.helper.Yodo1AnalyticsHelper was not found");
            Logger.debug("[AppsflyerUtils] will find com.drateno.android.sdk.helper.Yodo1AnalyticsHelper...");
            try {
                Class<?> clazz = Class.forName("com.drateno.android.sdk.helper.Yodo1AnalyticsHelper");
                Method method = clazz.getMethod("eventAppsflyer", String.class, Map.class);
                method.invoke(clazz.newInstance(), event, map);
            } catch (Exception e1) {
                // Swallowed on purpose: the caller gets no sign that the event was not sent.
                Logger.debug("[AppsflyerUtils] com.drateno.android.sdk.helper.Yodo1AnalyticsHelper was not found");
            }
        }
    }

}

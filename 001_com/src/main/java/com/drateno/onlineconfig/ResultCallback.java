/*
 * Receives 0 or 10 with the configuration JSON text, or -1 with an empty string when every path
 * has failed.
 */
package com.drateno.onlineconfig;

// 对外接口：配置结果回调
public interface ResultCallback {
    void onResult(int errorCode, String response);
}

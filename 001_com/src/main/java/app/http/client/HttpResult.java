/*
 * Holds the outcome of a request as built by HttpManager.parseResponse. Of the values passed in,
 * only the raw body text is kept, and getContent reports an empty body as null.
 */
package app.http.client;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 封装网络请求的结果
 */
public class HttpResult {

    private String content;

    public HttpResult(int responseCode, boolean success, int errorCode) {

    }

    public void parseData(JSONObject jsonObject) {

    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        if (TextUtils.isEmpty(content)) {
            return null;
        } else {
            return content;
        }
    }

    public void setMessage(String message) {

    }

}

/*
 * Process-wide entry point for HTTP calls. getInstance lazily creates one shared manager, and init
 * configures the global HttpClient once and builds the dispatcher. request then hands each call to
 * that dispatcher, with a CallbackAdapter wrapping the caller's callback. parseResponse turns a
 * raw string reply into an HttpResult using the server's error_code convention, and cancelAll
 * shuts the dispatcher down. init must run before request or cancelAll, because both use the
 * dispatcher it creates.
 */
package app.http.client;

import app.http.core.ClientBuilder;
import app.http.core.CookieStore;
import app.http.core.HttpClient;
import app.http.core.rest.Dispatcher;
import app.http.core.rest.HttpRequest;
import app.http.core.rest.HttpReply;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager {
    private static HttpManager instance;
    private boolean initialized = false;

    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    private static Context context;
    /**
     * Only the first call has an effect; later calls keep the earlier context and client. Both
     * timeouts are 30000 ms, and cookies go to a new CookieStore.
     */
    public void init(Context context) {
        if (!initialized) {
            // context is static, so this assignment is shared by every instance.
            this.context = context;
            Log.d("example-games-sdk", "SdkHttpManageInit");

            ClientBuilder builder = ClientBuilder.newBuilder(context)
                    .connectTimeout(30000)
                    .readTimeout(30000)
                    .cookieStore(new CookieStore());

            HttpClient.initialize(builder.build());
            client = HttpClient.newDispatcher(1);
            initialized = true;
        }
    }

    private Dispatcher client;

    private Object lock = new Object();

    public <T> void request(final int what, final HttpRequest<T> request, final HttpCallback<T> listener,
                            boolean isSdkManager) {
        // Posting to the main looper means dispatch always runs on the main thread, and this method
        // returns before the request is queued.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                client.dispatch(what, request, new CallbackAdapter<T>(context, request, listener));
            }
        });
    }

    /**
     * There are three cases. An empty body, or a body that is not valid JSON, gives failure code
     * 10102. A nonzero error_code gives a failure carrying that code and error_msg, and anything
     * else is a success. For example, {"error_code":5,"error_msg":"bad"} yields succeed false,
     * code 5 and message bad. A body without error_code counts as a success, because optInt
     * returns 0.
     */
    public HttpResult parseResponse(final int responseCode, HttpReply<String> reply) {
        String stringBody = reply.getBody();
        String errorMsg = null;
        int errorCode = 0;
        JSONObject dataJson = null;
        boolean succeed;
        if (TextUtils.isEmpty(stringBody)) {
            // 远程无响应
            succeed = false;
            errorCode = 10102;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(stringBody);
                if (jsonObject.optInt("error_code") != 0) {// 非0的error_code表示有错
                    succeed = false;
                    // 接口错误
                    errorCode = jsonObject.getInt("error_code");
                    errorMsg = jsonObject.optString("error_msg");
                } else {
                    succeed = true;
                    dataJson = new JSONObject(stringBody);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                succeed = false;
                // 响应无法解析
                errorCode = 10102;
            }
        }
        HttpResult result = new HttpResult(responseCode, succeed, errorCode);
        result.setContent(stringBody);
        result.setMessage(errorMsg);
        if (succeed) {
            result.parseData(dataJson);
        }
        return result;
    }

    /**
     * 取消所有请求并停止请求队列
     */
    public void cancelAll() {
        client.cancel(lock);
        client.stop();
    }
}

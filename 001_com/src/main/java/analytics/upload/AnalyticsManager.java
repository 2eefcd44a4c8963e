/*
 * Tracks play sessions and drives AnalyticsUploader from the activity lifecycle, keeping the
 * session id, running duration and both timers in static fields behind one shared instance. init
 * reads the device id and a remote on/off switch. onResume decides whether a new session starts,
 * records a launch row for it and starts the timers, and onPause adds the last interval and stops
 * them. The timers only post messages: code 5000 asks for an upload and code 5001 for a duration
 * update. The session id, duration and last counted time are saved through MetaDataUtils so the
 * next onResume can compare against them.
 */
package analytics.upload;

import sdk.base.util.common.DeviceIdReader;
import sdk.base.util.common.Logger;
import sdk.base.util.common.MetaDataReader;
import sdk.base.util.common.MetaDataUtils;

import com.drateno.onlineconfig.OnlineConfigManager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 處理數據採集的管理功能類
 *
 */

public class AnalyticsManager{

    /**
     * Read by AnalyticsUploader.trackEvent when each row is built, so an event takes whatever
     * session is current at that moment.
     */
    public static String sessionId = "";
    private static long pauseTime;
    private static AnalyticsUploader uploader = new AnalyticsUploader();
    private static TimerTask reportTask, loopTask;
    private static long duration = 0;
    /**
     * Set when onResume starts a session, so the next recordDuration replaces the saved total
     * instead of adding to it.
     */
    private static boolean newSession = false;
    private static Timer reportTimer, loopTimer;
    private static Activity currentActivity;
    private static long resumeTime;

    private String deviceCode, appKey;
    private static AnalyticsManager instance;

    /**
     * Cleared only by the remote switch in init; when it is false, or the app key is empty,
     * onResume, onPause and trackEvent return at once.
     */
    private boolean enabled; // 是否开启数据统计

    public AnalyticsManager() {
        enabled = true;
        deviceCode = "";
        appKey = "";
    }

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * first creates the manager, and uploads and duration updates run there rather than on the
     * timer threads.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5000: {
                    uploader.upload(uploader);
                }
                break;
                case 5001: {
                    recordDuration();
                }
                break;
            }
        }
    };

    /**
     * 紀錄時長
     */
    public static void recordDuration() {
        // Each call adds the time since the last call or resume, then moves resumeTime forward so
        // no interval counts twice. Example: a continued session with 40000 saved, resumed at
        // 1000, with ticks at 1000, 6000 and 11000, adds 0, 5000 and 5000, giving 40000, 45000 and
        // 50000; in a new session the first tick replaces the total instead.
        pauseTime = MetaDataReader.currentTime();
        long delta = pauseTime - resumeTime;
        resumeTime = pauseTime;
        if (newSession == true) {
            duration = delta;
            newSession = false;
        } else {
            duration += delta;
        }
        // terminaltime is the last moment counted, and the next onResume measures the idle gap
        // from it.
        MetaDataUtils.putString(currentActivity, "duration", String.valueOf(duration));
        MetaDataUtils.putString(currentActivity, "terminaltime", String.valueOf(pauseTime));
    }

    /**
     * 初始化
     *
     * @param context 管理類初始化
     */
    public void init(Activity context, String appKey) {
        currentActivity = context;
        this.appKey = appKey;
        try {
            deviceCode = DeviceIdReader.readDeviceId(context);

            String switcher = OnlineConfigManager.getInstance().getConfigParam("Yodo1AnalyticSwitch", "on");
            // Turning analytics off returns before the uploader is set up, which is why the other
            // entry points check enabled first.
            if(switcher.equals("off")){
                enabled = false;
                Logger.log("[Yodo1AnalyticsManage] Orbit数据统计关闭");
                return;
            }
            sessionId = deviceCode + MetaDataReader.currentTime();
            uploader.init(context,appKey);
            // This first launch row passes the new session id in all three places, including as
            // the previous id and as the duration text.
            uploader.trackLaunch(context,sessionId,sessionId,sessionId);
        } catch (Exception | Error e) {
        }

    }

    /**
     * 當遊戲生命週期onResume調用
     *
     * @param context 記錄時間戳
     */

    public void onResume(Activity context) {

        if (enabled==false || TextUtils.isEmpty(appKey)) {
            Logger.log("[Yodo1AnalyticsManage] OrbitAnalytic关闭");
            return;
        }

        try {
            uploader.recordLaunchTime(context);
            String previousSessionId, sessionDuration;
            resumeTime = MetaDataReader.currentTime();
            sessionId = MetaDataUtils.getString(currentActivity, "sessionid");
            pauseTime = MetaDataReader.parseLong(MetaDataUtils.getString(currentActivity, "terminaltime"));
            duration = MetaDataReader.parseLong(MetaDataUtils.getString(currentActivity, "duration"));

            previousSessionId = sessionId;
            Logger.log("[Yodo1AnalyticsManage] launch data onResume: " + (!TextUtils.isEmpty(sessionId) && ((resumeTime - pauseTime) > 1800000)));
            // Example: a last saved time of 1,000,000 and a resume at 2,900,000 give a gap of
            // 1,900,000, above 1,800,000, so a new session starts. A gap of exactly 1,800,000
            // keeps the old session, and its duration goes on from the saved value.
            if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(sessionId) || ((resumeTime - pauseTime) > 1800000)) {
                sessionId = deviceCode + MetaDataReader.currentTime();
                MetaDataUtils.putString(currentActivity, "sessionid", sessionId);
                // The old duration is read before it is reset to "0" so the launch row can report
                // how long the previous session ran.
                sessionDuration = MetaDataUtils.getString(currentActivity, "duration");
                MetaDataUtils.putString(currentActivity, "duration", "0");
                duration = 0;
                newSession = true;
                Logger.log("[Yodo1AnalyticsManage] launch data duration onResume: " + sessionDuration);
                Logger.log("[Yodo1AnalyticsManage] launch data sessionid onResume: " + sessionId);
                uploader.trackLaunch(context, sessionId, previousSessionId, sessionDuration);
            }

            startReportTimer();
            startLoopTimer();
        } catch (Exception | Error e) {
        }

    }

    /**
     * 當遊戲生命週期onPause調用
     *
     * @param context 結束當次session
     */

    public void onPause(Activity context) {

        if (enabled==false || TextUtils.isEmpty(appKey)) {
            return;
        }

        try {
            // Counting the last interval before stopping also saves terminaltime, which the next
            // onResume uses to judge the idle gap.
            recordDuration();
            stopTimers();
        } catch (Exception | Error e) {
        }
    }

    public void onStop() {
    }

    /**
     * 數據採集
     *
     * @param eventId 事件id
     * @param params 事件paramiter
     */
    public void trackEvent(final String eventId, final HashMap<String, Object> params) {

        if (enabled==false || TextUtils.isEmpty(appKey)) {
            return;
        }

        try {
            // The database insert runs off the caller's thread. Its looper is told to quit before
            // it loops, so the thread ends once the insert is done.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();

                    uploader.trackEvent(eventId, params);

                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            thread.start();
        } catch (Exception | Error e) {
        }

    }

    /**
     * 定時上傳數據庫數據，以5分鐘為間隔
     */
    public void startReportTimer() {

        reportTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 5000;
                handler.sendMessage(message);
                Logger.log("[Yodo1AnalyticsManage] 发送数据");
            }
        };
        reportTimer = new Timer();
        // java.util.Timer takes milliseconds: the first tick comes after 5000, then one every
        // 300000, and the uploader's own 297000 check still decides whether each tick sends
        // anything.
        reportTimer.schedule(reportTask, 5000, 300000);
        Logger.log("[Yodo1AnalyticsManage] 开启定时上传");
    }

    /**
     * 定時觸發記錄時間
     */
    public void startLoopTimer() {

        loopTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 5001;
                handler.sendMessage(message);
            }
        };

        loopTimer = new Timer();
        // Fires at once and then every 5000 ms, so the saved duration trails the real one by at
        // most about one interval.
        loopTimer.schedule(loopTask, 0, 5000);

    }

    /**
     * 重製計時器，當切換前後台的時候
     */
    public void stopTimers() {
        // Each field is nulled after cancel because a cancelled java.util.Timer cannot schedule
        // again, and the next onResume builds new timers and tasks.
        if (reportTimer != null) {
            reportTimer.cancel();
            reportTimer = null;
        }
        if (reportTask != null) {
            reportTask.cancel();
            reportTask = null;
        }
        if (loopTimer != null) {
            loopTimer.cancel();
            loopTimer = null;
        }
        if (loopTask != null) {
            loopTask.cancel();
            loopTask = null;
        }
    }



}

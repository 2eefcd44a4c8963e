/*
 * Entry point that runs the whole example as one JUnit test under Robolectric. main passes its
 * arguments through a system property to Run, whose test starts BackendServer and creates the game
 * activity when first needed. Run hands each call first to ExampleActivity.call, then to its own
 * branches for the consent flags and the other hosts. print and runFor are shared by the other
 * host classes, and runFor lets the simulated main looper and real threads advance together.
 */
package com.drateno.example;

import android.app.Activity;
import android.os.Looper;

import backend.BackendServer;

import com.drateno.advert.open.Yodo1Advert;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the host's parts under Robolectric, with the backend replacement serving the
 * config files in example/configs. Arguments: APPKEY, then the calls to make (see README).
 */
public class Launcher {

    public static void main(String[] args) {
        // JUnitCore cannot pass arguments to a test, so they travel as one space-joined property,
        // e.g. KEY video banner, and are split again in Run; an argument containing spaces becomes
        // several.
        System.setProperty("example.args", String.join(" ", args));
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status is 0 only when the test passed; each failure's trace is printed first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Prints what a host receives. */
    static void print(String line) {
        System.out.println(line);
    }

    /** Lets posted work and replies arrive for a while, as a running app would. */
    static void runFor(long millis) throws InterruptedException {
        // Each round moves the looper 20 simulated ms and sleeps 20 real ms, so runFor(1000) makes
        // about 50 rounds, fewer when running posted work takes real time; background threads such
        // as network replies get real time while the looper keeps pace.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void run() throws Exception {
            // With no arguments the property is empty and the list is [""], so there are no calls
            // and the app key is empty.
            List<String> args = Arrays.asList(System.getProperty("example.args").trim().split("\\s+"));
            // The example.configs property must be set, since new File(null) throws
            // NullPointerException; the server is stopped in finally even when a call fails.
            BackendServer server = BackendServer.start(new File(System.getProperty("example.configs")), new File("target/uploads"));
            try {
                ExampleActivity game = null;
                for (String call : args.subList(1, args.size())) {
                    print("> " + call);
                    // The game is created and initialised just before the first call outside this
                    // list, so consent or underAge given first applies before initSDK and given
                    // later applies after; once the game exists, those names pass through
                    // game.call, which returns false for them.
                    if (game == null && !call.matches("consent|underAge|mogo|supersonic|impression|moat|unity")) {
                        game = Robolectric.buildActivity(ExampleActivity.class).setup().get();
                        game.start(args.get(0));
                    }
                    if (game != null && game.call(call)) {
                        continue;
                    } else if (call.equals("consent")) {
                        Yodo1Advert.setUserConsent(true);
                    } else if (call.equals("underAge")) {
                        Yodo1Advert.setTagForUnderAgeOfConsent(true);
                    } else if (call.equals("unity")) {
                        UnityHost.run(Robolectric.buildActivity(ExampleActivity.class).setup().get(), args.get(0));
                    } else if (call.equals("mogo")) {
                        MogoHost.run();
                    } else if (call.equals("supersonic")) {
                        SupersonicHost.run();
                    } else if (call.equals("impression")) {
                        com.chartboost.sdk.impl.ImpressionDemo.run(Robolectric.buildActivity(Activity.class).setup().get());
                    } else if (call.equals("moat")) {
                        com.moat.analytics.mobile.cha.BridgeDemo.run(Robolectric.buildActivity(Activity.class).setup().get());
                    } else {
                        print("unknown call: " + call);
                    }
                }
            } finally {
                server.stop();
            }
        }
    }
}

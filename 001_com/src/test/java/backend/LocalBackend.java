package backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The tests' side of the backend replacement: started once per test JVM, with the app config
 * files that a test writes and the uploads that it receives.
 */
public final class LocalBackend {
    public static final File CONFIGS = new File("target/backend/configs");
    public static final File UPLOADS = new File("target/backend/uploads");
    private static BackendServer server;

    /**
     * Writes the app's config file (the backend's form) and starts the backend if needed.
     */
    public static void config(String appKey, String json) throws Exception {
        if (server == null) {
            for (File dir : new File[]{CONFIGS, UPLOADS}) {
                dir.mkdirs();
                for (File f : dir.listFiles()) {
                    f.delete();
                }
            }
            server = BackendServer.start(CONFIGS, UPLOADS);
        }
        Files.write(new File(CONFIGS, appKey + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    public static void remove(String appKey) {
        new File(CONFIGS, appKey + ".json").delete();
    }

    /**
     * The bodies of the uploads of one kind ("analytics", "feedback") received so far, oldest first.
     */
    public static List<String> uploads(String kind) throws Exception {
        File[] files = UPLOADS.listFiles((dir, name) -> name.startsWith(kind + "-"));
        Arrays.sort(files, (a, b) -> Long.compare(number(a), number(b)));
        List<String> bodies = new ArrayList<String>();
        for (File f : files) {
            bodies.add(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        }
        return bodies;
    }

    private static long number(File f) {
        return Long.parseLong(f.getName().replaceAll("\\D", ""));
    }

    /**
     * Runs the main looper until the condition holds, failing after ten seconds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}

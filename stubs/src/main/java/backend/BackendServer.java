// Stand-in for the servers that the code names and that can't be had here: the online config
// (olc.config.example POST /config/getDataV2/), its CDN file (ocd.config.example GET
// /configfiles/<md5 of app key>.json), analytics upload (da.analytics.example POST /log/event,
// gzip body), error feedback (reports.example POST /api/feedback), and the test ad media and docs
// page (docs.example, assets.example GET /media/ad-test-resource/..., docs.example GET /).
// One HTTPS server on port 443 of the address that olc.config.example resolves to; the names are
// pointed at it by -Djdk.net.hosts.file and the TLS key by -Djavax.net.ssl.keyStore/trustStore.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    // name -> width, height, colour; the .mp4 names get a video of that size
    private static final Map<String, int[]> MEDIA = Map.of(
            "ad-interestital.png", new int[]{320, 480, 0x3366CC},
            "ad-banner1.png", new int[]{320, 50, 0xCC3333},
            "ad-video-landing-page-portrait.png", new int[]{320, 480, 0x33AA55},
            "ad-video-landing-page-landscape.png", new int[]{480, 320, 0xDD9922},
            "ad-video-landscape.mp4", new int[]{480, 320, 0},
            "ad-video-portrait.mp4", new int[]{320, 480, 0});

    private final File configDir;
    private final File outputDir;
    private final AtomicInteger uploads = new AtomicInteger();
    private final HttpsServer server;

    private BackendServer(File configDir, File outputDir) throws Exception {
        this.configDir = configDir;
        this.outputDir = outputDir;
        outputDir.mkdirs();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("olc.config.example"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(File configDir, File outputDir) throws Exception {
        return new BackendServer(configDir, outputDir);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        start(new File(args[0]), new File(args[1]));
        System.out.println("Backend replacement listening on port 443: configs in " + args[0] + ", uploads to " + args[1]);
    }

    private void handle(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        String where = host + path;
        try {
            if (where.equals("olc.config.example/config/getDataV2/")) {
                sendJson(ex, onlineConfig(new JSONObject(body(ex))));
            } else if (where.startsWith("ocd.config.example/configfiles/")) {
                File file = appFile(path.substring(13).replace(".json", ""));
                if (file == null) {
                    send(ex, 404, "text/plain", ("not found: " + where).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json", Files.readAllBytes(file.toPath()));
                }
            } else if (where.equals("da.analytics.example/log/event")) {
                String text = body(ex);
                JSONObject in = new JSONObject(text);
                sendJson(ex, keep("analytics", text, in.optString("game_appkey") + in.optString("timestamp") + "logupload", in));
            } else if (where.equals("reports.example/api/feedback")) {
                String text = body(ex);
                JSONObject in = new JSONObject(text);
                sendJson(ex, keep("feedback", text, in.optString("record") + in.optString("timestamp") + "SIGN_SALT_PLACEHOLDER", in));
            } else if (host.matches("(docs|assets)\\.example") && path.startsWith("/media/ad-test-resource/")
                    && MEDIA.containsKey(path.substring(24))) {
                int[] m = MEDIA.get(path.substring(24));
                boolean video = path.endsWith(".mp4");
                send(ex, 200, video ? "video/mp4" : "image/png", video ? mp4(m[0], m[1]) : png(m[0], m[1], m[2]));
            } else if (host.equals("docs.example") && path.equals("/")) {
                send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>Docs</title></head><body><h1>Docs</h1><p>Integration docs placeholder.</p></body></html>".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", ("not found: " + where).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 400, "application/json", ("{\"error_code\":1,\"error_msg\":" + JSONObject.quote("bad request: " + e) + "}").getBytes(StandardCharsets.UTF_8));
        }
    }

    // error_code 0 with the app's file when the client's data_identifer differs, 10 when the same
    private JSONObject onlineConfig(JSONObject in) throws Exception {
        // a null value is left out of the client's body but signed as "null"
        String signed = in.optString("game_appkey", "null") + in.optString("version", "null")
                + in.optString("channel", "null") + in.optString("timestamp", "null") + "SIGN_SALT";
        if (!md5(signed).equalsIgnoreCase(in.optString("sign"))) {
            return error(1, "bad sign");
        }
        File file = appFile(md5(in.optString("game_appkey")));
        if (file == null) {
            return error(2, "unknown app key");
        }
        JSONObject config = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        if (config.optString("data_identifer").equals(in.optString("data_identifer"))) {
            return error(10, "data not changed");
        }
        return config.put("error_code", 0);
    }

    private JSONObject keep(String kind, String text, String signed, JSONObject in) throws Exception {
        if (!md5(signed).equalsIgnoreCase(in.optString("sign"))) {
            return error(1, "bad sign");
        }
        Files.write(new File(outputDir, kind + "-" + uploads.incrementAndGet() + ".json").toPath(), text.getBytes(StandardCharsets.UTF_8));
        return new JSONObject().put("error_code", 0);
    }

    // the config file whose name (the app key) has this md5
    private File appFile(String md5) throws Exception {
        File[] files = configDir.listFiles((dir, name) -> name.endsWith(".json"));
        for (File f : files == null ? new File[0] : files) {
            if (md5(f.getName().substring(0, f.getName().length() - 5)).equalsIgnoreCase(md5)) {
                return f;
            }
        }
        return null;
    }

    private static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("error_code", code).put("error_msg", message);
    }

    private static void sendJson(HttpExchange ex, JSONObject reply) throws IOException {
        send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static byte[] png(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ftyp + moov (one video track of 1 s with no samples) + empty mdat
    private static byte[] mp4(int width, int height) throws IOException {
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        byte[] stbl = box("stbl", box("stsd", 0, 0), box("stts", 0, 0), box("stsc", 0, 0), box("stsz", 0, 0, 0), box("stco", 0, 0));
        byte[] minf = box("minf", box("vmhd", 1, 0, 0), box("dinf", box("dref", 0, 1, box("url ", 1))), stbl);
        byte[] mdia = box("mdia", box("mdhd", 0, 0, 0, 1000, 1000, 0x55c40000), box("hdlr", 0, 0, "vide", 0, 0, 0, 0), minf);
        byte[] tkhd = box("tkhd", 3, 0, 0, 1, 0, 1000, 0, 0, 0, 0, matrix, width << 16, height << 16);
        byte[] mvhd = box("mvhd", 0, 0, 0, 1000, 1000, 0x10000, 0x01000000, 0, 0, matrix, new int[6], 2);
        return box("", box("ftyp", "isom", 0x200, "isom", "iso2", "mp41"), box("moov", mvhd, box("trak", tkhd, mdia)), box("mdat"));
    }

    // a box of 32-bit words, four-letter codes, word arrays and child boxes; type "" joins the parts only
    private static byte[] box(String type, Object... parts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Object part : parts) {
            if (part instanceof Integer) {
                out.writeInt((Integer) part);
            } else if (part instanceof String) {
                out.writeBytes((String) part);
            } else if (part instanceof int[]) {
                for (int word : (int[]) part) {
                    out.writeInt(word);
                }
            } else {
                out.write((byte[]) part);
            }
        }
        if (type.isEmpty()) {
            return bytes.toByteArray();
        }
        ByteArrayOutputStream boxed = new ByteArrayOutputStream();
        DataOutputStream head = new DataOutputStream(boxed);
        head.writeInt(8 + bytes.size());
        head.writeBytes(type);
        bytes.writeTo(boxed);
        return boxed.toByteArray();
    }
}

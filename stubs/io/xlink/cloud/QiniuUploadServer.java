// Stand-in for Qiniu's form-upload server, the place the Qiniu library's UploadManager posts a file to. Written
// from what the library sends and reads: a multipart POST to "/" with the fields token, key and file; on success
// {"key":..,"hash":..}, else a non-200 status with {"error":..}. It issues upload tokens in the form the library
// parses (access key, signature, url-safe base64 of the put policy with scope and deadline) and accepts only
// tokens it signed whose deadline has not passed. Served by CloudServer's HTTP server.
package io.xlink.cloud;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class QiniuUploadServer {

    private final String mAccessKey = UUID.randomUUID().toString().replace("-", "");
    private final byte[] mSecretKey = new byte[20];
    private final Map<String, byte[]> mFiles = new HashMap<>();

    QiniuUploadServer() {
        new SecureRandom().nextBytes(mSecretKey);
    }

    /** An upload token for this bucket, valid for an hour. */
    public synchronized String issueToken(String scope) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", scope);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return mAccessKey + ":" + sign(encoded) + ":" + encoded;
    }

    /** The bytes uploaded under this key, or null. */
    public synchronized byte[] getFile(String key) {
        return mFiles.get(key);
    }

    /** Takes one form upload and answers it. */
    void handle(HttpExchange exchange, byte[] raw) throws IOException {
        Map<String, byte[]> fields = new HashMap<>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        // ISO-8859-1 keeps one char per byte, so the parts' bytes come back unchanged
        for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int body = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (body >= 0 && name.find() && name.start() < body) {
                fields.put(name.group(1), part.substring(body + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        int status = 200;
        JsonObject out = new JsonObject();
        String token = fields.containsKey("token") ? new String(fields.get("token"), StandardCharsets.UTF_8) : "";
        if (!isIssued(token)) {
            status = 401;
            out.addProperty("error", "bad token");
        } else if (!fields.containsKey("file") || !fields.containsKey("key")) {
            status = 400;
            out.addProperty("error", "file or key missing");
        } else {
            String key = new String(fields.get("key"), StandardCharsets.UTF_8);
            synchronized (this) {
                // A taken key is overwritten, whereas Qiniu by default refuses different content
                // under an existing key.
                mFiles.put(key, fields.get("file"));
            }
            out.addProperty("key", key);
            // Plain SHA-1 in url-safe base64, whereas Qiniu's etag puts a prefix byte before the
            // SHA-1 and hashes large files block by block.
            out.addProperty("hash", hash(fields.get("file")));
        }
        byte[] answer = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    /**
     * Only the access key, signature and deadline are checked; the policy's scope is ignored, so
     * any key is taken, whereas Qiniu rejects a key its scope does not allow.
     */
    private boolean isIssued(String token) {
        String[] parts = token.split(":");
        if (parts.length != 3 || !parts[0].equals(mAccessKey) || !parts[1].equals(sign(parts[2]))) {
            return false;
        }
        String policy = new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8);
        long deadline = Long.parseLong(policy.replaceFirst(".*\"deadline\":(\\d+).*", "$1"));
        return deadline > System.currentTimeMillis() / 1000;
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(mSecretKey, "HmacSHA1"));
            return base64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hash(byte[] data) {
        try {
            return base64(MessageDigest.getInstance("SHA-1").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }
}

/*
 * Stand-in for the business service, which can't be had here. From the project's root:
 * java stubs/server/BusinessService.java [port]. Its files: stubs/server/sessions.txt (a line an account:
 * mobile token password-expiry), outbox.txt and uploads/.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Runs a small HTTP service on the loopback address with two JSON endpoints. The upload handler
 * stores each multipart part named "file" under a random name and returns the stored names. The
 * feedback handler checks the sender's mobile and token against sessions.txt, then appends
 * accepted feedback to outbox.txt. Both handlers send their JSON reply through answer, using quote
 * to escape inserted text.
 */
public class BusinessService {
    static final Path DIR = Paths.get("stubs", "server");
    /**
     * Matches only "key":"value" pairs whose value is a string, so numbers, booleans and nested
     * objects are skipped; both groups keep their JSON escapes for unescape.
     */
    static final Pattern FIELD = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    static final Pattern ESCAPE = Pattern.compile("\\\\(?:u(\\w{4})|(.))");
    /**
     * Group 1 is the optional filename; the lazy match stops at the blank line after the part
     * headers, so the match end is where the content starts.
     */
    static final Pattern FILE_PART = Pattern.compile("name=\"file\"(?:; filename=\"([^\"]*)\")?.*?\r\n\r\n", Pattern.DOTALL);

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 38831), 0);
        server.createContext("/ywwtdapi/upload", BusinessService::upload);
        server.createContext("/ywwtdapi/sendemailyewu", BusinessService::feedback);
        server.start();
    }

    static void upload(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        // ISO-8859-1 maps each byte to one char, so offsets found in text equal byte offsets in
        // body, which lets copyOfRange cut the raw bytes.
        String text = new String(body, ISO_8859_1);
        // Takes the boundary with or without quotes, e.g. "multipart/form-data; boundary=XyZ"
        // gives XyZ.
        String boundary = exchange.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=\"?([^\";]+).*", "$1");
        Matcher part = FILE_PART.matcher(text);
        Path uploads = Files.createDirectories(DIR.resolve("uploads"));
        StringJoiner names = new StringJoiner(",");
        while (part.find()) {
            // Keeps only the last extension of the sent name, e.g. "a.b.jpg" gives ".jpg" and
            // "photo" gives nothing, so only the UUID and that extension form the stored name.
            String name = UUID.randomUUID() + (part.group(1) == null ? "" : part.group(1).replaceAll("^.*?(\\.\\w+)?$", "$1"));
            // The content runs from the end of the part headers up to the CRLF and dashes that
            // open the next boundary line.
            Files.write(uploads.resolve(name), Arrays.copyOfRange(body, part.end(), text.indexOf("\r\n--" + boundary, part.end())));
            names.add(name);
        }
        // Names are joined with commas into one string, which is empty when no part matched.
        answer(exchange, "{\"filename\":" + quote(names.toString()) + "}");
    }

    static void feedback(HttpExchange exchange) throws IOException {
        Map<String, String> feedback = new HashMap<>();
        Matcher field = FIELD.matcher(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
        while (field.find()) {
            feedback.put(unescape(field.group(1)), unescape(field.group(2)));
        }
        String mobile = feedback.getOrDefault("mobile", "");
        String[] account = null;
        // Each line holds mobile, token and expiry date; when a mobile appears more than once, the
        // last line wins.
        for (String line : Files.readAllLines(DIR.resolve("sessions.txt"))) {
            String[] columns = line.trim().split("\\s+");
            if (columns.length == 3 && columns[0].equals(mobile)) {
                account = columns;
            }
        }
        String reply;
        // The checks run in order and give code 0 for an unknown account, 9 for a wrong token or
        // an expired password, and 1 when the feedback is accepted; the expiry day itself still
        // passes.
        if (account == null) {
            reply = "\"code\":\"0\",\"msg\":" + quote("账号" + mobile + "不存在");
        } else if (!account[1].equals(feedback.get("token"))) {
            reply = "\"code\":\"9\",\"msg\":\"账号在其他设备登录\"";
        } else if (LocalDate.now().isAfter(LocalDate.parse(account[2]))) {
            reply = "\"code\":\"9\",\"msg\":\"密码已到期（" + account[2] + "），请重新登录\"";
        } else {
            StringBuilder line = new StringBuilder(LocalDate.now().toString());
            for (String key : new String[]{"mobile", "yijian", "filename", "PhoneAppType", "PhoneDeviceBrand",
                    "PhoneSystemModel", "PhoneSystemDevice", "PhoneSystemVersion"}) {
                // Every whitespace character in a value becomes a space, so each record stays one
                // tab-separated line; missing keys give empty columns.
                line.append('\t').append(feedback.getOrDefault(key, "").replaceAll("\\s", " "));
            }
            Files.write(DIR.resolve("outbox.txt"), (line + "\n").getBytes(UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            reply = "\"code\":\"1\",\"msg\":" + quote(mobile + "的意见已发送，谢谢");
        }
        answer(exchange, "{" + reply + "}");
    }

    static String unescape(String json) {
        return ESCAPE.matcher(json).replaceAll(m -> Matcher.quoteReplacement(m.group(1) != null
                ? String.valueOf((char) Integer.parseInt(m.group(1), 16))
                : String.valueOf("\b\f\n\r\t\"\\/".charAt("bfnrt\"\\/".indexOf(m.group(2))))));
    }

    static String quote(String text) {
        // Only backslash and the double quote are escaped; control characters pass through
        // unchanged.
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The length given is the UTF-8 byte count, not the char count, so the body is sent with a
        // fixed length.
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}

/*
 * Stand-in for the school platform's server (the school API at MainConfig.newBaseUrl, the school
 * lookup, the question-bank and micro-lesson APIs, the usage log and pic.php images). It is not the
 * platform: it holds no school data or rules. It answers each request with what whoever runs it has
 * put in its data folder, and records every request it got so that a run or a test can read them.
 *
 * Answers, looked up in the data folder in this order:
 *   <ac>/<op>.json   for a request with the fields ac and op (query or body), e.g. User/login.json
 *   <ac>.json        for a request with ac and no op
 *   <path>           a file at the request's path, e.g. weixiao/pic.php (sent as it is)
 *   <path>.json      e.g. me2/api/getList.json
 * and {"result":false,"message":"..."} where there is none. Each request is appended to
 * requests.log in the data folder too (address, then each field, then each uploaded file name).
 */
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SchoolServer {

    /** One request as the server got it. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final List<String> fileNames = new ArrayList<>();

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String field(String name) {
            return fields.get(name);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + fields + (fileNames.isEmpty() ? "" : " files=" + fileNames);
        }
    }

    private final File dataDir;
    private final HttpServer http;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    private SchoolServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        dataDir.mkdirs();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server on this machine's loopback address; port 0 takes a free one. */
    public static SchoolServer start(File dataDir, int port) throws IOException {
        SchoolServer server = new SchoolServer(dataDir, port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address the app is pointed at, e.g. http://127.0.0.1:41234 */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Puts the answer for ac/op into the data folder (op may be null). */
    public void seed(String ac, String op, String json) throws IOException {
        write(op == null ? ac + ".json" : ac + "/" + op + ".json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Puts a file answered for a path, e.g. "weixiao/pic.php". */
    public void seedPath(String path, byte[] body) throws IOException {
        write(path, body);
    }

    /** Forgets every answer and every recorded request. */
    public void reset() throws IOException {
        requests.clear();
        if (dataDir.isDirectory()) {
            try (java.util.stream.Stream<java.nio.file.Path> walk = Files.walk(dataDir.toPath())) {
                walk.sorted(java.util.Comparator.reverseOrder()).filter(p -> !p.equals(dataDir.toPath()))
                        .forEach(p -> p.toFile().delete());
            }
        }
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests whose ac and op fields are these (op may be null: any op). */
    public List<Request> requests(String ac, String op) {
        List<Request> found = new ArrayList<>();
        for (Request r : requests()) {
            if (ac.equals(r.field("ac")) && (op == null || op.equals(r.field("op")))) {
                found.add(r);
            }
        }
        return found;
    }

    private void write(String relative, byte[] body) throws IOException {
        File f = new File(dataDir, relative);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Request req = new Request(ex.getRequestMethod(), path);
            parseForm(ex.getRequestURI().getRawQuery(), req);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, req);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), req);
            }
            requests.add(req);
            log(req);
            byte[] answer = answer(req);
            boolean json = answer == null || req.field("ac") != null || !new File(dataDir, trim(path)).isFile();
            if (answer == null) {
                answer = ("{\"result\":false,\"message\":\"nothing seeded for " + describe(req) + "\"}")
                        .getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", json ? "application/json; charset=utf-8" : "application/octet-stream");
            ex.sendResponseHeaders(200, answer.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(answer);
            }
        } finally {
            ex.close();
        }
    }

    private byte[] answer(Request req) throws IOException {
        String ac = req.field("ac");
        String op = req.field("op");
        List<String> candidates = new ArrayList<>();
        if (ac != null && op != null) {
            candidates.add(ac + "/" + op + ".json");
        }
        if (ac != null) {
            candidates.add(ac + ".json");
        }
        String path = trim(req.path);
        if (!path.isEmpty()) {
            candidates.add(path);
            candidates.add(path + ".json");
        }
        for (String c : candidates) {
            File f = new File(dataDir, c);
            if (f.isFile()) {
                return Files.readAllBytes(f.toPath());
            }
        }
        return null;
    }

    private static String trim(String path) {
        return path.replaceAll("^/+", "");
    }

    private static String describe(Request req) {
        String ac = req.field("ac");
        return ac != null ? ac + "/" + req.field("op") : req.path;
    }

    private void log(Request req) {
        StringBuilder sb = new StringBuilder(req.method).append(' ').append(req.path).append('\n');
        for (Map.Entry<String, String> e : req.fields.entrySet()) {
            sb.append("  ").append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        for (String name : req.fileNames) {
            sb.append("  file ").append(name).append('\n');
        }
        try (FileOutputStream out = new FileOutputStream(new File(dataDir, "requests.log"), true)) {
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // the in-memory record still holds the request
        }
    }

    private static void parseForm(String text, Request req) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            req.fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String type, Request req) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName != null) {
                req.fileNames.add(fileName);
                if (name != null) {
                    req.fields.put(name, fileName);
                }
            } else if (name != null) {
                req.fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

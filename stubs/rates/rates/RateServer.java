// Stand-in for the app's exchange-rate web service: a small HTTP server on this machine that answers from a data file.
package rates;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serves exchange rates read from a CSV file ({@code date,EUR,USD,...}; values are units per 1 unit of the base).
 * <ul>
 *   <li>{@code GET /rate?q=FROM_TO} -> {@code {"rate": 0.92}} (today's cross rate)</li>
 *   <li>{@code GET /rates?q=FROM_TO&from=YYYY-MM-DD&to=YYYY-MM-DD} -> {@code {"result": {"2026-12-09": 0.92, ...}}}</li>
 * </ul>
 * A day without a value uses the newest earlier one; days where either currency has no rate yet are omitted.
 */
public final class RateServer {
    private static final int MAX_DAYS = 366 * 20;

    /** Per currency: date -> units of that currency per 1 unit of the base. */
    private final Map<String, TreeMap<LocalDate, Double>> series = new HashMap<>();

    private RateServer(Path dataFile) throws IOException {
        List<String> lines = Files.readAllLines(dataFile, StandardCharsets.UTF_8);
        if (lines.isEmpty()) throw new IOException("empty data file: " + dataFile);
        String[] header = lines.get(0).trim().split(",", -1);
        for (int c = 1; c < header.length; c++) series.put(header[c].trim().toUpperCase(), new TreeMap<>());
        for (int i = 1; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (line.isEmpty()) continue;
            String[] cells = line.split(",", -1);
            LocalDate date = LocalDate.parse(cells[0].trim());
            for (int c = 1; c < Math.min(cells.length, header.length); c++) {
                String cell = cells[c].trim();
                if (!cell.isEmpty()) series.get(header[c].trim().toUpperCase()).put(date, Double.parseDouble(cell));
            }
        }
    }

    /** Units of {@code to} per 1 unit of {@code from} on {@code day}, or null if either has no rate yet. */
    private Double crossRate(String from, String to, LocalDate day) {
        Map.Entry<LocalDate, Double> f = series.get(from).floorEntry(day), t = series.get(to).floorEntry(day);
        return (f == null || t == null) ? null : t.getValue() / f.getValue();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (!"GET".equals(ex.getRequestMethod())) { send(ex, 405, error("only GET is supported")); return; }
            String path = ex.getRequestURI().getPath();
            if (!path.equals("/rate") && !path.equals("/rates")) { send(ex, 404, error("unknown path: " + path)); return; }
            Map<String, String> params = query(ex.getRequestURI().getRawQuery());
            String q = params.get("q");
            if (q == null || !q.matches("[A-Za-z]{3}_[A-Za-z]{3}")) { send(ex, 400, error("parameter q must look like FROM_TO, e.g. USD_EUR")); return; }
            String from = q.substring(0, 3).toUpperCase(), to = q.substring(4).toUpperCase();
            for (String code : new String[] {from, to}) {
                if (!series.containsKey(code)) { send(ex, 400, error("unknown currency: " + code)); return; }
            }
            if (path.equals("/rate")) {
                Double rate = crossRate(from, to, LocalDate.now());
                if (rate == null) send(ex, 400, error("no rate for " + from + "_" + to + " yet"));
                else send(ex, 200, "{\"rate\": " + rate + "}");
                return;
            }
            LocalDate start, end;
            try {
                start = LocalDate.parse(params.getOrDefault("from", ""));
                end = LocalDate.parse(params.getOrDefault("to", ""));
            } catch (DateTimeParseException e) { send(ex, 400, error("parameters from and to must be dates YYYY-MM-DD")); return; }
            if (end.isBefore(start)) { send(ex, 400, error("'to' is before 'from'")); return; }
            if (start.plusDays(MAX_DAYS).isBefore(end)) { send(ex, 400, error("date range too long")); return; }
            StringBuilder sb = new StringBuilder("{\"result\": {");
            String sep = "";
            for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
                Double rate = crossRate(from, to, d);
                if (rate == null) continue;
                sb.append(sep).append('"').append(d).append("\": ").append(rate);
                sep = ", ";
            }
            send(ex, 200, sb.append("}}").toString());
        } catch (RuntimeException e) {
            send(ex, 500, error("internal error: " + e));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim());
        }
        return params;
    }

    private static String error(String message) {
        return "{\"error\": \"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** Binds 127.0.0.1:port, loads the data file and starts serving; call {@code stop(0)} on the result to end. */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        RateServer rates = new RateServer(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", rates::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("rates.port", "8765"));
        Path file = Path.of(args.length > 1 ? args[1] : System.getProperty("rates.file", "stubs/rates/rates.csv"));
        HttpServer server = start(port, file);
        System.out.println("Rate server listening on http://127.0.0.1:" + server.getAddress().getPort() + " (data: " + file.toAbsolutePath() + ")");
    }
}

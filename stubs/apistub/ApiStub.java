/*
 * A stand-in for the app's web API (http://api.example/), which can't be had here: a small working
 * replacement that serves getcategories.aspx, getCraftsman.aspx?dt=, getAds.aspx, the ads' image
 * files and getRating.aspx on 127.0.0.1. Every answer is computed from the data file named on its
 * command line and from the rates it has been sent. Run: ApiStub DATA_FILE PORT
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ApiStub implements HttpHandler {

    private final File folder;
    private final JSONObject data;
    /** Craftsperson number to the time it last changed. */
    private final Map<String, Long> changedOn = new HashMap<>();
    /** Craftsperson number to each account's rate of it. */
    private final Map<String, Map<String, Integer>> rates = new HashMap<>();

    public ApiStub(File dataFile) throws Exception {
        folder = dataFile.getAbsoluteFile().getParentFile();
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        JSONArray persons = data.getJSONArray("craftspersons");
        for (int i = 0; i < persons.length(); i++) {
            changedOn.put(persons.getJSONObject(i).getString("c_number"), System.currentTimeMillis());
        }
    }

    public static HttpServer start(File dataFile, int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new ApiStub(dataFile));
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("API stub on 127.0.0.1:" + args[1]);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length < 2 ? "" : URLDecoder.decode(keyValue[1], "UTF-8"));
        }
        byte[] body;
        if (path.endsWith(".aspx")) {
            String success = "1";
            Object result;
            try {
                result = data(path.substring(1), query);
            } catch (Exception e) {
                success = "0";
                result = new JSONObject();
            }
            body = ("{\"settings\":{\"success\":\"" + success + "\"},\"data\":" + result + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else {
            File file = new File(folder, path);
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(file.toPath());
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The data of a page's answer; it throws where the request is refused. */
    private Object data(String page, Map<String, String> query) throws Exception {
        switch (page) {
            case "getcategories.aspx":
                JSONArray professions = new JSONArray();
                for (int i = 0; i < data.getJSONArray("professions").length(); i++) {
                    professions.put(new JSONObject().put("p_name", data.getJSONArray("professions").getString(i)));
                }
                return professions;
            case "getCraftsman.aspx":
                String dt = query.get("dt");
                long since = dt == null || dt.isEmpty() ? Long.MIN_VALUE : Long.parseLong(dt);
                JSONArray persons = new JSONArray();
                for (int i = 0; i < data.getJSONArray("craftspersons").length(); i++) {
                    JSONObject person = new JSONObject(data.getJSONArray("craftspersons").getJSONObject(i).toString());
                    String number = person.getString("c_number");
                    if (changedOn.get(number) >= since) {
                        if (rates.containsKey(number)) {
                            person.put("c_rating", String.valueOf(average(number)));
                        }
                        persons.put(person);
                    }
                }
                return persons;
            case "getAds.aspx":
                return data.getJSONArray("ads");
            case "getRating.aspx":
                String number = query.get("cno");
                int rate = Integer.parseInt(query.get("rate"));
                if (!changedOn.containsKey(number) || rate < 1 || rate > 5) {
                    throw new IllegalArgumentException("No rate " + rate + " for " + number);
                }
                rates.computeIfAbsent(number, key -> new HashMap<>()).put(query.get("eid"), rate);
                changedOn.put(number, System.currentTimeMillis());
                return new JSONObject().put("result", average(number));
            default:
                throw new IllegalArgumentException("Unknown page " + page);
        }
    }

    private double average(String number) {
        return rates.get(number).values().stream().mapToInt(Integer::intValue).average().getAsDouble();
    }
}

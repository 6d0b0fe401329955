package searchsite;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the public image search site, which can't be reached here: a JDK HttpServer on
 * 127.0.0.1 that serves
 * - /search: a result page with one rg_meta JSON object per image, computed from the query,
 *   the page (ijn), the filters (tbs: type, color, size, time, license, simg similar hint) and
 *   safe search; PAGES pages of PAGE_SIZE results, then empty pages;
 * - /searchbyimage: a page linking the simg: hint computed from the image address;
 * - /image: a generated PNG, JPEG or GIF of the size and color the address names.
 * Every request's address is kept in requests.
 */
public class SearchSiteStub {
    public static final int PAGE_SIZE = 20;
    public static final int PAGES = 3;

    public final List<URI> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /** Port 0 takes a free port. */
    public SearchSiteStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/search", exchange -> respond(exchange, "text/html", searchPage(exchange).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/searchbyimage", exchange -> respond(exchange, "text/html", similarPage(exchange).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/image", exchange -> {
            Map<String, String> params = params(exchange);
            respond(exchange, "image/" + params.get("fmt"), image(params));
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private Map<String, String> params(HttpExchange exchange) {
        URI uri = exchange.getRequestURI();
        requests.add(uri);
        Map<String, String> params = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] nameValue = pair.split("=", 2);
                params.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static void respond(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String searchPage(HttpExchange exchange) {
        Map<String, String> params = params(exchange);
        String query = params.getOrDefault("q", "");
        String filters = params.getOrDefault("tbs", "");
        boolean safe = "active".equals(params.get("safe"));
        int pageIndex = Integer.parseInt(params.getOrDefault("ijn", "0"));
        StringBuilder page = new StringBuilder("<html><body>\n");
        for (int i = 0; pageIndex < PAGES && i < PAGE_SIZE; i++) {
            int number = pageIndex * PAGE_SIZE + i + 1;
            // Without safe=active, the stub only appends " (unfiltered)" to each title and returns
            // the same results. The real site applies SafeSearch to choose which results it
            // returns.
            String title = query + " " + number + (filters.isEmpty() ? "" : " [" + filters + "]") + (safe ? "" : " (unfiltered)");
            int[] size = size(filters, number);
            String type = filters.contains("itp:animated") ? "gif" : number % 2 == 0 ? "png" : "jpg";
            String color = String.format("%06x", title.hashCode() & 0xffffff);
            int thumbWidth = Math.min(size[0], 160);
            int thumbHeight = Math.max(1, size[1] * thumbWidth / size[0]);
            Map<String, String> meta = new LinkedHashMap<>();
            meta.put("id", "r" + number);
            meta.put("ou", url() + "/image?w=" + size[0] + "&h=" + size[1] + "&fmt=" + type + "&color=" + color);
            meta.put("tu", url() + "/image?w=" + thumbWidth + "&h=" + thumbHeight + "&fmt=jpg&color=" + color);
            meta.put("ity", type);
            meta.put("ow", String.valueOf(size[0]));
            meta.put("oh", String.valueOf(size[1]));
            meta.put("pt", title);
            meta.put("ru", url() + "/page/" + number + "?q=" + URLEncoder.encode(query, StandardCharsets.UTF_8));
            page.append("<div class=\"rg_meta notranslate\">").append(new Gson().toJson(meta)).append("</div>\n");
        }
        return page.append("</body></html>").toString();
    }

    private static int[] size(String filters, int number) {
        if (filters.contains("isz:l")) {
            return new int[]{1024, 768};
        } else if (filters.contains("isz:m")) {
            return new int[]{640, 480};
        } else if (filters.contains("isz:i")) {
            return new int[]{64, 64};
        }
        return new int[]{300 + number % 5 * 100, 200 + number % 4 * 100};
    }

    private String similarPage(HttpExchange exchange) throws IOException {
        String imageUrl = params(exchange).get("image_url");
        if (imageUrl == null || imageUrl.isEmpty()) {
            throw new IOException("image_url missing");
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(imageUrl.getBytes(StandardCharsets.UTF_8));
            String hint = "simg:" + Base64.getUrlEncoder().withoutPadding().encodeToString(digest).substring(0, 16);
            return "<html><body><a href=\"/search?tbm=isch&tbs=" + hint + "\">Visually similar images</a></body></html>";
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Each image is a single solid color filling the requested width and height rather than a real
     * picture. It is encoded by ImageIO, with fmt jpg passed as ImageIO's format name jpeg.
     */
    private static byte[] image(Map<String, String> params) throws IOException {
        BufferedImage image = new BufferedImage(Integer.parseInt(params.get("w")), Integer.parseInt(params.get("h")), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(Integer.parseInt(params.get("color"), 16)));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg".equals(params.get("fmt")) ? "jpeg" : params.get("fmt"), out);
        return out.toByteArray();
    }
}

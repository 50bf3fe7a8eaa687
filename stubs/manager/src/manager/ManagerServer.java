/*
 * Stand-in for the set-top box's manager server, which cannot be had here: it answers, on one
 * loopback port over http and https alike, what TboxPlayerActivity asks (auth, channel data,
 * guides, HLS playlists, posters), each answer computed from data.json beside it.
 */
package manager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class ManagerServer implements Closeable {
    private static final Path HOME = Paths.get("stubs", "manager");
    private static final char[] KEYSTORE_PASSWORD = "manager".toCharArray();

    private final JSONObject data;
    private final ServerSocket serverSocket;
    /** The https side, on a port of its own that the shared port relays TLS connections to. */
    private final ServerSocket tlsServerSocket;
    /** The token accepted now: the data's at first, then the one that the last refresh handed out. */
    private volatile String token;

    private ManagerServer() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(HOME.resolve("data.json")), StandardCharsets.UTF_8));
        token = data.getString("token");
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        tlsServerSocket = sslContext(true).getServerSocketFactory().createServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> accept(serverSocket, this::serve));
        daemon(() -> accept(tlsServerSocket, socket -> respond(socket.getInputStream(), socket.getOutputStream())));
    }

    /** Starts a server on a free loopback port. */
    public static ManagerServer start() throws Exception {
        return new ManagerServer();
    }

    /** The host:port that the player's data JSON names as managerUrl. */
    public String managerUrl() {
        return "127.0.0.1:" + serverSocket.getLocalPort();
    }

    /** Makes this process's https clients trust the server's self-signed certificate. */
    public static void trustClientSide() throws Exception {
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext(false).getSocketFactory());
    }

    private static SSLContext sslContext(boolean server) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(HOME.resolve("manager.p12").toFile())) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        SSLContext context = SSLContext.getInstance("TLS");
        if (server) {
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, KEYSTORE_PASSWORD);
            context.init(keys.getKeyManagers(), null, null);
        } else {
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keyStore);
            context.init(null, trust.getTrustManagers(), null);
        }
        return context;
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        tlsServerSocket.close();
    }

    private interface Handler {
        void handle(Socket socket) throws IOException;
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "manager-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** Handles each connection on a thread of its own, until the server socket closes. */
    private static void accept(ServerSocket server, Handler handler) {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                daemon(() -> {
                    try (Socket connection = socket) {
                        handler.handle(connection);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                });
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** One request a connection; one whose first byte, 0x16, opens a TLS handshake is relayed to the https side. */
    private void serve(Socket socket) throws IOException {
        int first = socket.getInputStream().read();
        if (first == 0x16) {
            try (Socket tls = new Socket(InetAddress.getLoopbackAddress(), tlsServerSocket.getLocalPort())) {
                tls.getOutputStream().write(first);
                daemon(() -> copy(socket, tls));
                copy(tls, socket);
            }
        } else if (first >= 0) {
            InputStream consumed = new ByteArrayInputStream(new byte[]{(byte) first});
            respond(new SequenceInputStream(consumed, socket.getInputStream()), socket.getOutputStream());
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException closed) {
            // One side closed the connection.
        }
    }

    private void respond(InputStream in, OutputStream out) throws IOException {
        String[] requestLine = readLine(in).split(" ");
        int contentLength = 0;
        for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
            if (header.toLowerCase().startsWith("content-length:")) {
                contentLength = Integer.parseInt(header.substring(15).trim());
            }
        }
        byte[] body = new byte[contentLength];
        for (int read = 0; read < contentLength; ) {
            int n = in.read(body, read, contentLength - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        String[] target = requestLine[1].split("\\?", 2);
        Answer answer;
        try {
            answer = answer(requestLine[0], target[0], query(target.length > 1 ? target[1] : ""),
                    new String(body, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            answer = new Answer(400, "text/plain", e.getMessage());
        }
        out.write(("HTTP/1.1 " + answer.status + " " + (answer.status == 200 ? "OK" : "Error") + "\r\n"
                + "Content-Type: " + answer.type + "\r\nContent-Length: " + answer.body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(answer.body);
        out.flush();
    }

    private Answer answer(String method, String path, Map<String, String> query, String body) throws IOException, JSONException {
        if (method.equals("POST") && path.equals("/auth")) {
            return refresh(new JSONObject(body));
        }
        JSONObject poster = channelBy("poster", path);
        if (poster != null) {
            return new Answer(200, "image/png", Files.readAllBytes(HOME.resolve(Paths.get(path).getFileName().toString())));
        }
        if (!token.equals(query.get("t"))) {
            return new Answer(401, "text/plain", "Invalid token");
        }
        String[] parts = path.split("/");
        if (parts.length == 3 && parts[1].equals("channels")) {
            JSONObject channel = channelBy("id", parts[2]);
            if (channel == null) {
                return new Answer(404, "text/plain", "Unknown channel");
            }
            return json(new JSONObject().put("health", channel.getInt("health"))
                    .put("hls", "/live/index.m3u8?ch=" + channel.getInt("id")).put("aonly", channel.getBoolean("aonly")));
        }
        if (parts.length == 3 && parts[1].equals("guide")) {
            JSONObject channel = channelBy("id", parts[2]);
            return channel == null ? new Answer(404, "text/plain", "Unknown channel") : json(guide(channel.getJSONArray("programs")));
        }
        if (path.equals("/live/index.m3u8")) {
            JSONObject channel = channelBy("id", query.get("ch"));
            if (channel == null || channel.getInt("health") == 0) {
                return new Answer(404, "text/plain", "Channel off the air");
            }
            return new Answer(200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION="
                    + channel.getString("resolution") + "\n" + channel.getInt("id") + "/main.m3u8\n");
        }
        return new Answer(404, "text/plain", "Not found");
    }

    /** A new token for a known refresh token; from then on only the new token is accepted. */
    private Answer refresh(JSONObject request) throws JSONException {
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString("rtoken").equals(request.optString("token"))) {
                token = "t-" + UUID.randomUUID();
                return json(new JSONObject().put("lifetime", account.getLong("lifetime")).put("token", token)
                        .put("economic", account.getBoolean("economic")));
            }
        }
        return new Answer(403, "text/plain", "Unknown refresh token");
    }

    /**
     * The programs, one after the other by their durations (minutes), repeated from the start of
     * the cycle that now falls in, over that cycle and the next.
     */
    private static JSONArray guide(JSONArray programs) throws JSONException {
        long cycle = 0;
        for (int i = 0; i < programs.length(); i++) {
            cycle += programs.getJSONObject(i).getLong("duration") * 60000;
        }
        long now = new Date().getTime();
        long start = now - now % cycle;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONArray guide = new JSONArray();
        for (int i = 0; i < 2 * programs.length(); i++) {
            JSONObject program = programs.getJSONObject(i % programs.length());
            long stop = start + program.getLong("duration") * 60000;
            guide.put(new JSONObject().put("start", format.format(new Date(start)))
                    .put("stop", format.format(new Date(stop))).put("title", program.getString("title")));
            start = stop;
        }
        return guide;
    }

    private JSONObject channelBy(String key, String value) throws JSONException {
        JSONArray channels = data.getJSONArray("channels");
        for (int i = 0; i < channels.length(); i++) {
            JSONObject channel = channels.getJSONObject(i);
            if (!channel.getString(key).isEmpty() && channel.getString(key).equals(value)) {
                return channel;
            }
        }
        return null;
    }

    private static Map<String, String> query(String query) throws IOException {
        Map<String, String> parameters = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            parameters.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        return parameters;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }

    private static Answer json(Object body) {
        return new Answer(200, "application/json", body.toString());
    }

    private static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Answer(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }
}

// Stand-in for the apps' backend (both apps): one in-memory server on one port of this machine for
// the HTTP endpoints (Routes), each app's WebSocket (Sockets; qiezisocial's under /circular/) and
// the files users upload. Its log (requests, frames, SMS codes: its stand-in for the SMS gateway)
// goes to stdout. Started by tests with start(port)/stop(), or by `main` with the port as argument.
package com.dalritec.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StubServer {
    private final State state = new State();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Routes routes = new Routes(state);
    private final Sockets socialSockets = new Sockets(state, gson, false);
    private final Sockets qzSockets = new Sockets(state, gson, true);
    private MockWebServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new StubServer().start(port);
        log("Backend stand-in listening on http://127.0.0.1:" + port + " (set -Dqz.server=http://127.0.0.1:" + port + ")");
    }

    static void log(String line) {
        System.out.println(line);
    }

    /** Starts serving on 127.0.0.1:port (0 picks a free port; see port()). */
    public void start(int port) throws IOException {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    public int port() {
        return server.getPort();
    }

    /** What the server holds: users, tokens, SMS codes. */
    public State state() {
        return state;
    }

    private MockResponse answer(RecordedRequest request) {
        if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
            log("WS open " + request.getPath());
            return new MockResponse().withWebSocketUpgrade(request.getPath().startsWith("/circular/") ? qzSockets : socialSockets);
        }
        try {
            Req req = new Req(request, state);
            log(request.getMethod() + " " + req);
            Routes.Route route = routes.routes.get(req.path);
            if (route == null) return file(req.path);
            String json = gson.toJson(route.answer(req));
            log("  -> " + json);
            MockResponse response = new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(json);
            if (req.sessionStarted) response.addHeader("Set-Cookie", Req.COOKIE + "=" + req.session + "; Path=/");
            return response;
        } catch (IOException | RuntimeException e) {
            log("  -> 500 " + e);
            return new MockResponse().setResponseCode(500);
        }
    }

    /** An uploaded file, whatever prefix the app puts before its stored path; else 404. */
    private MockResponse file(String path) {
        for (Map.Entry<String, byte[]> file : state.files.entrySet()) {
            if (path.endsWith("/" + file.getKey())) return new MockResponse().setBody(new Buffer().write(file.getValue()));
        }
        log("  -> 404");
        return new MockResponse().setResponseCode(404);
    }
}

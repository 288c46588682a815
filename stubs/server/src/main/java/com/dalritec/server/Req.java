// Stand-in backend: one HTTP request as the routes read it (path, form fields, uploaded files,
// session cookie).
package com.dalritec.server;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.RecordedRequest;

class Req {
    static final String COOKIE = "PHPSESSID";
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** A file part of a multipart form. */
    record Upload(String field, String name, byte[] bytes) {}

    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    final List<Upload> files = new ArrayList<>();
    final State state;
    String session;
    boolean sessionStarted;

    Req(RecordedRequest request, State state) throws IOException {
        this.state = state;
        HttpUrl url = request.getRequestUrl();
        path = url.encodedPath();
        for (String name : url.queryParameterNames()) params.put(name, url.queryParameter(name));
        String cookies = request.getHeader("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";\\s*")) {
                if (cookie.startsWith(COOKIE + "=")) session = cookie.substring(COOKIE.length() + 1);
            }
        }
        String type = request.getHeader("Content-Type");
        MediaType mediaType = type == null ? null : MediaType.parse(type);
        if (mediaType != null && "multipart".equals(mediaType.type())) {
            readMultipart(request, mediaType.parameter("boundary"));
        } else if (request.getBodySize() > 0) {
            for (String pair : request.getBody().readUtf8().split("&")) {
                int eq = pair.indexOf('=');
                // A pair with no "=" is dropped here, while PHP's form parsing keeps it as an
                // empty string, and a repeated name such as "x[]" keeps only its last value under
                // the literal key here, whereas PHP gathers bracketed names into an array.
                if (eq > 0) params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private void readMultipart(RecordedRequest request, String boundary) throws IOException {
        try (MultipartReader reader = new MultipartReader(request.getBody(), boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                String disposition = String.valueOf(part.headers().get("Content-Disposition"));
                Matcher name = NAME.matcher(disposition);
                Matcher file = FILENAME.matcher(disposition);
                String field = name.find() ? name.group(1) : "";
                if (file.find()) files.add(new Upload(field, file.group(1), part.body().readByteArray()));
                else params.put(field, part.body().readUtf8());
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    String param(String name) {
        return params.get(name);
    }

    /** The user of this request's session cookie, or null. */
    State.User user() {
        return state.session(session);
    }

    /** Starts a session for user; the server sends its cookie with the answer. */
    void startSession(State.User user) {
        session = state.newSession(user);
        sessionStarted = true;
    }

    /** True for the older app's endpoints (under /circular/). */
    boolean qz() {
        return path.startsWith("/circular/");
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(path).append(' ').append(params);
        for (Upload upload : files) s.append(' ').append(upload.field).append('=').append(upload.name).append('(').append(upload.bytes.length).append(" bytes)");
        return s.toString();
    }
}

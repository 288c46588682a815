// Stand-in for the apps' backend data (both apps share it): users, tokens, sessions, SMS codes and
// uploaded files, held in memory for as long as the server runs.
package com.dalritec.server;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class State {
    /** One account, found by phone or uid; fields holds the profile as the apps name its fields. */
    public class User {
        public final int uid;
        public volatile String phone;
        public volatile String token;
        public final Map<String, Object> fields = new ConcurrentHashMap<>();

        User(int uid, String phone) {
            this.uid = uid;
            this.phone = phone;
        }

        /** The server's data the user belongs to. */
        State state() {
            return State.this;
        }
    }

    /** social's label boards and topic posts (LabelRoutes). */
    public LabelRoutes labels;
    /** social's settings, feedback and help questions. */
    public SettingRoutes settings;

    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, User> byPhone = new ConcurrentHashMap<>();
    private final Map<Integer, User> byUid = new ConcurrentHashMap<>();
    private final Map<String, User> sessions = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** qiezisocial's friends and black lists. */
    public QzChatRoutes qzChat;
    /** qiezisocial's sites and Dt square posts. */
    public SquareRoutes square;
    /** What social's media endpoints hold (MediaRoutes). */
    public final MediaRoutes.Store media = new MediaRoutes.Store();
    /** social's media endpoints, which also fill the feed's media card. */
    MediaRoutes mediaRoutes;
    /** qiezisocial's moments, their likes, comments and reports. */
    public QzHomeRoutes qzHome;
    /** qiezisocial's topic posts, their followers and comments. */
    public QzGchatRoutes qzGchat;
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 10001;
    /** social's explore feed: answers, sketches, greetings. */
    public final HomeExplore explore = new HomeExplore(this);
    /** social's story community: stories, comments, likes, reports, the feed. */
    public final StoryRoutes stories = new StoryRoutes(this);
    /** social's chat: blocks, reports, operator personas, unread frames. */
    public final ChatState chat = new ChatState();
    /** social's moments (ContentRoutes). */
    public ContentRoutes contents;
    /** social's teen-mode limits: minutes on the socket today. */
    public final YoungTime young = new YoungTime();

    /** Sends a new 4-digit code to an 11-digit mobile number (1xxxxxxxxxx), by the log; null for any other. */
    public String newCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) return null;
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        StubServer.log("SMS code for " + phone + ": " + code);
        return code;
    }

    /** The last code sent to phone and not yet used, or null. */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    /**
     * Logs in by SMS: a matching code is used up, the user is found or created and gets a new
     * token (so an older token stops working). A wrong or missing code gives null.
     */
    public synchronized User smsLogin(String phone, String code) {
        if (!useCode(phone, code)) return null;
        User user = byPhone.get(phone);
        if (user == null) {
            user = new User(nextUid++, phone);
            byPhone.put(phone, user);
            byUid.put(user.uid, user);
        }
        user.token = newToken();
        return user;
    }

    /** Uses up the code sent to phone; false when it is wrong or missing. */
    public synchronized boolean useCode(String phone, String code) {
        return code != null && !code.isEmpty() && phone != null && codes.remove(phone, code);
    }

    /** Moves user to phone: the old number finds no one, and a new token replaces the old one. */
    public synchronized void changePhone(User user, String phone) {
        byPhone.remove(user.phone);
        user.phone = phone;
        byPhone.put(phone, user);
        user.token = newToken();
    }

    /** Forgets user: no phone, uid, token or session finds it any more. */
    public synchronized void deleteUser(User user) {
        byPhone.remove(user.phone);
        byUid.remove(user.uid);
        sessions.values().removeIf(u -> u == user);
        user.token = null;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The user whose phone and current token match, or null. */
    public User byToken(String phone, String token) {
        User user = phone == null ? null : byPhone.get(phone);
        return user != null && user.token != null && user.token.equals(token) ? user : null;
    }

    public User user(String phone) {
        return byPhone.get(phone);
    }

    public User user(int uid) {
        return byUid.get(uid);
    }

    public Map<Integer, User> users() {
        return new LinkedHashMap<>(byUid);
    }

    /** Starts a session for user; the returned id goes back to the app as its session cookie. */
    String newSession(User user) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, user);
        return id;
    }

    User session(String id) {
        return id == null ? null : sessions.get(id);
    }

    /** Keeps an uploaded file and returns the path the apps put after their picture prefix. */
    String saveFile(String dir, String name, byte[] bytes) {
        String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String path = dir + "/" + nextId() + ext;
        files.put(path, bytes);
        return path;
    }

    /** A new unique id (messages, files). */
    long nextId() {
        return ids.incrementAndGet();
    }
}

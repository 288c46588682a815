// Stand-in backend: qiezisocial's Dt square. Holds each user's sites (the login's sitelist; addsite,
// deletesite), one board per site name, and the posts on the boards with their comments and reports;
// answers getknow (a board), getuserknow (a user's posts), pubknow, pubknowcomment, reportknow and
// deleteknow.
package com.dalritec.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public class SquareRoutes {
    /** One post on a board: toperson is the title PubDtActivity sends (whom it speaks to). */
    public static class Post {
        public final int id;
        public final int uid;
        public final int board;
        public final String toperson;
        public final String text;
        final String created = QzProfileRoutes.now();
        public final List<Map<String, String>> media;
        public final List<Map<String, Object>> comments = new CopyOnWriteArrayList<>();
        /** uids who reported it. */
        public final Set<Integer> reports = ConcurrentHashMap.newKeySet();

        Post(int id, int uid, int board, String toperson, String text, List<Map<String, String>> media) {
            this.id = id;
            this.uid = uid;
            this.board = board;
            this.toperson = toperson;
            this.text = text;
            this.media = media;
        }
    }

    private final State state;
    /** Board id by site name; the login's scenarios are the first boards. */
    private final Map<String, Integer> boards = new ConcurrentHashMap<>();
    /** Per uid, the sites (LoginEntry.Scenarios: id, txt, longitude, latitude) in order. */
    private final Map<Integer, List<Map<String, Object>>> sites = new ConcurrentHashMap<>();
    /** Newest first. */
    public final List<Post> posts = new CopyOnWriteArrayList<>();

    SquareRoutes(State state, Map<String, Routes.Route> routes) {
        this.state = state;
        state.square = this;
        for (Map<String, Object> site : Routes.SCENARIOS) boards.put((String) site.get("txt"), (Integer) site.get("id"));
        routes.put("/circular/addsite.php", Routes.signedIn(this::addSite));
        routes.put("/circular/deletesite.php", Routes.signedIn(this::deleteSite));
        // getknow: "b" the offset, "c" the board (DtFragment passes them so).
        routes.put("/circular/getknow.php", Routes.signedIn((r, u) -> Routes.ok("set",
                page(r, p -> String.valueOf(p.board).equals(r.param("c")) && !p.reports.contains(u.uid)))));
        routes.put("/circular/getuserknow.php", Routes.signedIn((r, u) -> Routes.ok("set", page(r, p -> String.valueOf(p.uid).equals(r.param("u"))))));
        routes.put("/circular/pubknow.php", Routes.signedIn(this::publish));
        routes.put("/circular/pubknowcomment.php", Routes.signedIn(this::comment));
        routes.put("/circular/reportknow.php", Routes.signedIn(this::report));
        routes.put("/circular/deleteknow.php", Routes.signedIn(this::delete));
    }

    /** The user's sites, the login's scenarios until they change them. */
    public List<Map<String, Object>> sites(State.User user) {
        return sites.computeIfAbsent(user.uid, k -> new CopyOnWriteArrayList<>(Routes.SCENARIOS));
    }

    /** addsite.php: "n" the place's name, with its longitude and latitude; its board is found by name. */
    private Object addSite(Req r, State.User user) {
        String name = r.param("n") == null ? "" : r.param("n").trim();
        if (name.isEmpty()) return Routes.error("请选择地点");
        List<Map<String, Object>> mine = sites(user);
        if (mine.stream().anyMatch(s -> name.equals(s.get("txt")))) return Routes.error("已添加该地点");
        Map<String, Object> site = new LinkedHashMap<>();
        site.put("id", boards.computeIfAbsent(name, k -> (int) (state.nextId() % 1000000000)));
        site.put("txt", name);
        site.put("longitude", r.param("longitude"));
        site.put("latitude", r.param("latitude"));
        mine.add(site);
        return Routes.ok("msg", "添加成功", "site", site);
    }

    /** deletesite.php: "s" the ids of the sites to drop, comma-joined. */
    private Object deleteSite(Req r, State.User user) {
        List<String> ids = Arrays.asList(String.valueOf(r.param("s")).split(","));
        boolean removed = sites(user).removeIf(s -> ids.contains(String.valueOf(s.get("id"))));
        return removed ? Routes.ok("msg", "删除成功") : Routes.error("地点不存在");
    }

    private Post post(String id) {
        for (Post p : posts) if (String.valueOf(p.id).equals(id)) return p;
        return null;
    }

    /** pubknow.php: "c" the board, "w" the title, "t" the text and "file[]" the photos; text or a photo is needed. */
    private Object publish(Req r, State.User user) {
        String board = r.param("c");
        String text = r.param("t") == null ? "" : r.param("t").trim();
        if (board == null || !board.matches("-?\\d+")) return Routes.error("请选择地点");
        if (text.isEmpty() && r.files.isEmpty()) return Routes.error("请完善内容");
        List<Map<String, String>> media = new ArrayList<>();
        for (Req.Upload upload : r.files) {
            String path = state.saveFile("pic", upload.name(), upload.bytes());
            media.add(Map.of("type", "pic", "org", path, "extra", path));
        }
        Post post = new Post((int) (state.nextId() % 1000000000), user.uid, Integer.parseInt(board),
                r.param("w") == null ? "" : r.param("w").trim(), text, media);
        posts.add(0, post);
        return Routes.ok("msg", "发布成功", "record", entry(post));
    }

    /** A post as DtEntry, with its comments newest first. */
    private Map<String, Object> entry(Post p) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("id", String.valueOf(p.id));
        entry.put("uid", String.valueOf(p.uid));
        entry.put("type", "know");
        entry.put("toperson", p.toperson);
        entry.put("text", p.text);
        entry.put("created", p.created);
        entry.put("media", p.media);
        entry.put("prise", 0);
        entry.put("iprise", 0);
        entry.put("comment", p.comments.size());
        List<Map<String, Object>> comments = new ArrayList<>(p.comments);
        Collections.reverse(comments);
        entry.put("commentset", comments);
        State.User owner = state.user(p.uid);
        if (owner != null) entry.put("userinfor", Routes.userinfor(owner));
        return entry;
    }

    /** The posts that pass, newest first from offset "b". */
    private List<Map<String, Object>> page(Req r, Predicate<Post> which) {
        List<Post> passing = new ArrayList<>();
        for (Post p : posts) if (which.test(p)) passing.add(p);
        List<Map<String, Object>> page = new ArrayList<>();
        for (Post p : QzProfileRoutes.page(r, passing)) page.add(entry(p));
        return page;
    }

    /** pubknowcomment.php: text "w" on post "n", as CommentBean. */
    private Object comment(Req r, State.User user) {
        Post p = post(r.param("n"));
        if (p == null) return Routes.error("动态不存在");
        String text = r.param("w") == null ? "" : r.param("w").trim();
        if (text.isEmpty()) return Routes.error("请输入评论内容");
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("id", (int) (state.nextId() % 1000000000));
        comment.put("uid", String.valueOf(user.uid));
        comment.put("text", text);
        comment.put("created", QzProfileRoutes.now());
        comment.put("level", 1);
        comment.put("userinfor", Routes.userinfor(user));
        p.comments.add(comment);
        return Routes.ok("msg", "评论成功", "record", comment);
    }

    /** reportknow.php: "nid"; the reporter no longer sees the post on its board. */
    private Object report(Req r, State.User user) {
        Post p = post(r.param("nid"));
        if (p == null) return Routes.error("动态不存在");
        if (p.uid == user.uid) return Routes.error("不能举报自己的动态");
        p.reports.add(user.uid);
        return Routes.ok("msg", "举报成功");
    }

    /** deleteknow.php: "k"; only the owner deletes a post. */
    private Object delete(Req r, State.User user) {
        Post p = post(r.param("k"));
        if (p == null || p.uid != user.uid) return Routes.error("动态不存在");
        posts.remove(p);
        return Routes.ok("msg", "删除成功");
    }
}

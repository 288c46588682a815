// Stand-in backend: qiezisocial's topic posts ("gchat", or a personal "single" post). Holds the posts
// published with pub.php, who follows each topic (attgroup.php) and the comments (createcomment.php: text,
// pictures, voice or video); getinfor.php answers one post as HomeEntry with its follower count.
package com.dalritec.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class QzGchatRoutes {
    /** A topic post; type is "group" (a topic) or "single" (a personal post). */
    public static class Post {
        public final int id;
        public final int uid;
        public final String type;
        public final String text;
        final String created = QzProfileRoutes.now();
        public final List<Map<String, String>> media;
        /** uids who follow the topic. */
        public final Set<Integer> followers = ConcurrentHashMap.newKeySet();
        public final List<Map<String, Object>> comments = new CopyOnWriteArrayList<>();

        Post(int id, int uid, String type, String text, List<Map<String, String>> media) {
            this.id = id;
            this.uid = uid;
            this.type = type;
            this.text = text;
            this.media = media;
        }
    }

    private final State state;
    /** Newest first. */
    public final List<Post> posts = new CopyOnWriteArrayList<>();

    QzGchatRoutes(State state, Map<String, Routes.Route> routes) {
        this.state = state;
        state.qzGchat = this;
        routes.put("/circular/pub.php", Routes.signedIn(this::publish));
        routes.put("/circular/getinfor.php", Routes.signedIn((r, u) -> post(r) == null ? Routes.error("话题不存在") : Routes.ok("set", List.of(entry(post(r), u)))));
        routes.put("/circular/createcomment.php", Routes.signedIn(this::comment));
        routes.put("/circular/attgroup.php", Routes.signedIn(this::follow));
    }

    /** The post named by "n", or null. */
    private Post post(Req r) {
        for (Post p : posts) if (String.valueOf(p.id).equals(r.param("n"))) return p;
        return null;
    }

    /** The uploaded files as MediaEntry reads them, the kind told by the file's extension. */
    private List<Map<String, String>> media(Req r) {
        List<Map<String, String>> media = new ArrayList<>();
        for (Req.Upload upload : r.files) {
            String name = upload.name().toLowerCase();
            String kind = name.matches(".*\\.(mp4|3gp|mov|mkv|webm)") ? "video" : name.matches(".*\\.(mp3|amr|aac|m4a|wav)") ? "audio" : "pic";
            media.add(Map.of("type", kind, "org", state.saveFile("pic", upload.name(), upload.bytes()), "extra", ""));
        }
        return media;
    }

    /** pub.php: text "w" and/or files, "t" single or group. */
    private Object publish(Req r, State.User user) {
        String text = r.param("w") == null ? "" : r.param("w").trim();
        if (text.isEmpty() && r.files.isEmpty()) return Routes.error("发布内容不能为空");
        String type = "single".equals(r.param("t")) ? "single" : "group";
        posts.add(0, new Post((int) (state.nextId() % 1000000000), user.uid, type, text, media(r)));
        return Routes.ok("msg", "发布成功");
    }

    /** A post as HomeEntry: sum is the follower count, att whether the viewer follows it. */
    private Map<String, Object> entry(Post p, State.User viewer) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("id", p.id);
        entry.put("uid", String.valueOf(p.uid));
        entry.put("type", p.type);
        entry.put("text", p.text);
        entry.put("created", p.created);
        entry.put("media", p.media);
        entry.put("sum", String.valueOf(p.followers.size()));
        entry.put("att", p.followers.contains(viewer.uid) ? "yes" : "no");
        State.User owner = state.user(p.uid);
        if (owner != null) entry.put("userinfor", Routes.userinfor(owner));
        return entry;
    }

    /** createcomment.php: text "w" and/or files on post "n"; answers the comment as CommEntry2. */
    private Object comment(Req r, State.User user) {
        Post p = post(r);
        if (p == null) return Routes.error("话题不存在");
        String text = r.param("w") == null ? "" : r.param("w").trim();
        if (text.isEmpty() && r.files.isEmpty()) return Routes.error("请输入评论内容");
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("id", (int) (state.nextId() % 1000000000));
        comment.put("gid", p.id);
        comment.put("uid", String.valueOf(user.uid));
        comment.put("text", text);
        comment.put("media", media(r));
        comment.put("created", QzProfileRoutes.now());
        p.comments.add(comment);
        return Routes.ok("msg", "评论成功", "record", comment);
    }

    /** attgroup.php: the user follows topic "n" (once). */
    private Object follow(Req r, State.User user) {
        Post p = post(r);
        if (p == null) return Routes.error("话题不存在");
        return p.followers.add(user.uid) ? Routes.ok("msg", "关注成功") : Routes.error("已经关注过了");
    }
}

// Stand-in backend: qiezisocial's moments. Holds what users publish (photo moments, status texts,
// voice "dunang", circle moments), their likes, comments with replies, and reports; answers the
// feed (getset, getnewset), a user's moments (mydongtai, newuserdongtai), publishing (pubmoment,
// pubdongtai, pubdu, pubstat), praisedongtai, getnewcomment, pubcomment, remnode and reportdongtai.
package com.dalritec.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class QzHomeRoutes {
    /** One published moment; type is moment, circledongtai, dunang or stat. */
    public static class Moment {
        public final int id;
        public final int uid;
        public final String type;
        public final String text;
        final String created = now();
        final List<Map<String, String>> media;
        /** uids who like it. */
        public final Set<Integer> likes = ConcurrentHashMap.newKeySet();
        /** uids who reported it. */
        public final Set<Integer> reports = ConcurrentHashMap.newKeySet();
        public final List<Comment> comments = new CopyOnWriteArrayList<>();

        Moment(int id, int uid, String type, String text, List<Map<String, String>> media) {
            this.id = id;
            this.uid = uid;
            this.type = type;
            this.text = text;
            this.media = media;
        }
    }

    /** A comment on a moment, or a reply (parent: the comment it hangs under, to: whom it answers). */
    public static class Comment {
        public final int id;
        public final int uid;
        public final String text;
        public final int parent;
        final int to;
        final String created = now();

        Comment(int id, int uid, String text, int parent, int to) {
            this.id = id;
            this.uid = uid;
            this.text = text;
            this.parent = parent;
            this.to = to;
        }
    }

    private final State state;
    /** Newest first. */
    public final List<Moment> moments = new CopyOnWriteArrayList<>();

    QzHomeRoutes(State state, Map<String, Routes.Route> routes) {
        this.state = state;
        state.qzHome = this;
        Routes.Route feed = Routes.signedIn((r, u) -> Routes.ok("set", page(r, u, m -> true)));
        routes.put("/circular/getset.php", feed);
        routes.put("/circular/getnewset.php", feed);
        routes.put("/circular/mydongtai.php", Routes.signedIn((r, u) -> Routes.ok("set", page(r, u, m -> m.uid == u.uid))));
        routes.put("/circular/newuserdongtai.php", Routes.signedIn((r, u) -> Routes.ok("set", page(r, u, m -> String.valueOf(m.uid).equals(r.param("u"))))));
        routes.put("/circular/pubmoment.php", Routes.signedIn((r, u) -> publish(r, u, "moment")));
        routes.put("/circular/pubdongtai.php", Routes.signedIn((r, u) -> publish(r, u, "circledongtai")));
        routes.put("/circular/pubdu.php", Routes.signedIn((r, u) -> publish(r, u, "dunang")));
        routes.put("/circular/pubstat.php", Routes.signedIn((r, u) -> publish(r, u, "stat")));
        routes.put("/circular/praisedongtai.php", Routes.signedIn(this::praise));
        routes.put("/circular/reportdongtai.php", Routes.signedIn(this::report));
        routes.put("/circular/remnode.php", Routes.signedIn(this::remove));
        routes.put("/circular/getnewcomment.php", Routes.signedIn(this::comments));
        routes.put("/circular/pubcomment.php", Routes.signedIn(this::pubComment));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The moment named by "nid" (or "n"), or null. */
    private Moment moment(Req r, String key) {
        String id = r.param(key);
        for (Moment m : moments) if (String.valueOf(m.id).equals(id)) return m;
        return null;
    }

    /** Text "w" and the uploaded files; a moment needs one of them, a status its text. */
    private Object publish(Req r, State.User user, String type) {
        String text = r.param("w") == null ? "" : r.param("w").trim();
        if (text.isEmpty() && (r.files.isEmpty() || type.equals("stat"))) return Routes.error("发布内容不能为空");
        List<Map<String, String>> media = new ArrayList<>();
        for (Req.Upload upload : r.files) {
            String kind = type.equals("dunang") ? "audio" : upload.name().matches("(?i).*\\.(mp4|3gp|mov|mkv|webm)") ? "video" : "pic";
            media.add(Map.of("type", kind, "org", state.saveFile("pic", upload.name(), upload.bytes()), "extra", ""));
        }
        Moment moment = new Moment((int) (state.nextId() % 1000000000), user.uid, type, text, media);
        moments.add(0, moment);
        return Routes.ok("msg", "发布成功", "record", entry(moment, user));
    }

    /** A moment as HomeNewEnty, with the viewer's like. */
    private Map<String, Object> entry(Moment m, State.User viewer) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("id", m.id);
        entry.put("uid", String.valueOf(m.uid));
        entry.put("type", m.type);
        entry.put("text", m.text);
        entry.put("created", m.created);
        entry.put("media", m.media);
        entry.put("prise", m.likes.size());
        entry.put("iprise", m.likes.contains(viewer.uid) ? 1 : 0);
        entry.put("comment", m.comments.size());
        State.User owner = state.user(m.uid);
        if (owner != null) entry.put("userinfor", Routes.userinfor(owner));
        return entry;
    }

    /** The moments that pass, from offset "b", at most QzProfileRoutes.PAGE of them. */
    private List<Map<String, Object>> page(Req r, State.User viewer, Predicate<Moment> which) {
        List<Moment> passing = moments.stream().filter(which).collect(Collectors.toList());
        return QzProfileRoutes.page(r, passing).stream().map(m -> entry(m, viewer)).collect(Collectors.toList());
    }

    /** A user likes a moment once. */
    private Object praise(Req r, State.User user) {
        Moment m = moment(r, "nid");
        if (m == null) return Routes.error("动态不存在");
        return m.likes.add(user.uid) ? Routes.ok("msg", "点赞成功") : Routes.error("已经赞过了");
    }

    private Object report(Req r, State.User user) {
        Moment m = moment(r, "nid");
        if (m == null) return Routes.error("动态不存在");
        if (m.uid == user.uid) return Routes.error("不能举报自己的动态");
        m.reports.add(user.uid);
        return Routes.ok("msg", "举报成功");
    }

    /** Only the owner removes a moment. */
    private Object remove(Req r, State.User user) {
        Moment m = moment(r, "nid");
        if (m == null || m.uid != user.uid) return Routes.error("动态不存在");
        moments.remove(m);
        return Routes.ok("msg", "删除成功");
    }

    /** A comment as CommentChildEntry / CommentGroupEntry reads it. */
    private Map<String, Object> comment(Comment c) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("id", c.id);
        entry.put("uid", String.valueOf(c.uid));
        entry.put("text", c.text);
        entry.put("created", c.created);
        entry.put("parent", c.parent);
        entry.put("level", c.parent == 0 ? 1 : 2);
        State.User author = state.user(c.uid);
        if (author != null) entry.put("userinfor", Routes.userinfor(author));
        State.User to = state.user(c.to);
        if (to != null) {
            entry.put("anuid", String.valueOf(to.uid));
            entry.put("anseruser", Routes.userinfor(to));
        }
        return entry;
    }

    /** getnewcomment.php: the comments on moment "n", newest first from offset "b", each with its replies in "set". */
    private Object comments(Req r, State.User user) {
        Moment m = moment(r, "n");
        if (m == null) return Routes.error("动态不存在");
        List<Comment> newestFirst = m.comments.stream().filter(c -> c.parent == 0).collect(Collectors.toList());
        Collections.reverse(newestFirst);
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Comment c : QzProfileRoutes.page(r, newestFirst)) {
            Map<String, Object> group = comment(c);
            List<Map<String, Object>> replies = new ArrayList<>();
            for (Comment reply : m.comments) if (reply.parent == c.id) replies.add(comment(reply));
            group.put("set", replies);
            groups.add(group);
        }
        return Routes.ok("set", groups);
    }

    /** pubcomment.php: text "w" on moment "n"; "d" names the comment answered, or the moment itself. */
    private Object pubComment(Req r, State.User user) {
        Moment m = moment(r, "n");
        if (m == null) return Routes.error("动态不存在");
        String text = r.param("w") == null ? "" : r.param("w").trim();
        if (text.isEmpty()) return Routes.error("请输入评论内容");
        String d = r.param("d");
        Comment answered = null;
        for (Comment c : m.comments) if (String.valueOf(c.id).equals(d)) answered = c;
        if (answered == null && !String.valueOf(m.id).equals(d)) return Routes.error("评论不存在");
        int id = (int) (state.nextId() % 1000000000);
        Comment comment = answered == null ? new Comment(id, user.uid, text, 0, 0)
                : new Comment(id, user.uid, text, answered.parent == 0 ? answered.id : answered.parent, answered.uid);
        m.comments.add(comment);
        return Routes.ok("msg", "评论成功", "record", comment(comment));
    }
}

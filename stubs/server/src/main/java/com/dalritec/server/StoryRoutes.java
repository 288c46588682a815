// Stand-in for social's story community backend: stories (text and pictures) with likes, two levels
// of comments with likes, reports, each author's "likes" and "comments on me" lists, the story feed
// the socket serves ("storysessionstart": an analysis note, "ssnote", then the next stories, one
// "story" frame each, newest first) and the AI polish (a plain stand-in: storypolish.php answers the
// text it was given with its runs of blanks made one space, the ends trimmed, and a "。" added when
// it doesn't end in a punctuation mark).
package com.dalritec.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StoryRoutes {
    /** Stories one "storysessionstart" brings. */
    static final int BATCH = 3;
    /** Rows a page of the story lists holds. */
    static final int PAGE = 20;

    /** One story; likes holds the uids that liked it. */
    public static class Story {
        public final int id, uid;
        public final long created = System.currentTimeMillis() / 1000;
        public final String text, city;
        public final List<Map<String, Object>> media;
        public final Set<Integer> likes = ConcurrentHashMap.newKeySet();

        Story(int id, int uid, String text, String city, List<Map<String, Object>> media) {
            this.id = id;
            this.uid = uid;
            this.text = text;
            this.city = city;
            this.media = media;
        }
    }

    /** One comment; pid is the first-level comment a reply belongs to (0 for a first-level one), ruid whom it answers. */
    public static class Comment {
        public final int id, storyId, uid, pid, ruid;
        public final long created = System.currentTimeMillis() / 1000;
        public final String text, city;
        public final List<Map<String, Object>> media;
        public final Set<Integer> likes = ConcurrentHashMap.newKeySet();

        Comment(int id, int storyId, int uid, int pid, int ruid, String text, String city, List<Map<String, Object>> media) {
            this.id = id;
            this.storyId = storyId;
            this.uid = uid;
            this.pid = pid;
            this.ruid = ruid;
            this.text = text;
            this.city = city;
            this.media = media;
        }
    }

    /** A report: what ("story" or "comment"), its id, who reported it and the reason. */
    public record Report(String what, int id, int uid, String reason) {}

    /** A like on a story, in the order given. */
    record Like(int storyId, int uid, long time) {}

    private final State state;
    private int nextId = 1;
    /** Stories, oldest first. */
    public final List<Story> stories = new CopyOnWriteArrayList<>();
    /** Comments and replies, oldest first. */
    public final List<Comment> comments = new CopyOnWriteArrayList<>();
    public final List<Report> reports = new CopyOnWriteArrayList<>();
    private final List<Like> likes = new CopyOnWriteArrayList<>();
    /** The ids of the stories the feed has sent each user. */
    private final Map<Integer, Set<Integer>> feedSent = new ConcurrentHashMap<>();

    StoryRoutes(State state) {
        this.state = state;
    }

    void routes(Map<String, Routes.Route> routes) {
        routes.put("/ddbx/storypub.php", Routes.signedIn(this::publish));
        routes.put("/ddbx/storylike.php", Routes.signedIn(this::like));
        routes.put("/ddbx/storydel.php", Routes.signedIn(this::delete));
        routes.put("/ddbx/storyreport.php", Routes.signedIn((r, u) -> report(r, u, "story")));
        routes.put("/ddbx/storymylist.php", Routes.signedIn(this::list));
        routes.put("/ddbx/storyuserlist.php", Routes.signedIn(this::list));
        routes.put("/ddbx/storystat.php", Routes.signedIn(this::stat));
        routes.put("/ddbx/storycommentlist.php", Routes.signedIn(this::commentList));
        routes.put("/ddbx/storyrecommentlist.php", Routes.signedIn(this::replyList));
        routes.put("/ddbx/storypubcomment.php", Routes.signedIn(this::pubComment));
        routes.put("/ddbx/storycommentdel.php", Routes.signedIn(this::delComment));
        routes.put("/ddbx/storycommentlike.php", Routes.signedIn(this::likeComment));
        routes.put("/ddbx/storycommentreport.php", Routes.signedIn((r, u) -> report(r, u, "comment")));
        routes.put("/ddbx/storylikeme.php", Routes.signedIn(this::likesOnMine));
        routes.put("/ddbx/storyreplyme.php", Routes.signedIn(this::commentsOnMine));
        routes.put("/ddbx/storypolish.php", r -> polish(r.param("t")));
    }

    public Story story(int id) {
        for (Story s : stories) if (s.id == id) return s;
        return null;
    }

    public Comment comment(int id) {
        for (Comment c : comments) if (c.id == id) return c;
        return null;
    }

    private synchronized int newId() {
        return nextId++;
    }

    private static int number(Req r, String name) {
        String value = r.param(name);
        return value != null && value.matches("-?\\d+") ? Integer.parseInt(value) : 0;
    }

    private List<Map<String, Object>> saveMedia(Req r) {
        List<Map<String, Object>> media = new ArrayList<>();
        for (Req.Upload upload : r.files) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(state.nextId()));
            m.put("type", "pic");
            m.put("org", state.saveFile("story", upload.name(), upload.bytes()));
            media.add(m);
        }
        return media;
    }

    private static String city(State.User user) {
        Object city = user.fields.get("city");
        return city == null ? "" : city.toString();
    }

    private Object publish(Req r, State.User user) {
        String text = r.param("t") == null ? "" : r.param("t").trim();
        if (text.isEmpty() && r.files.isEmpty()) return Routes.error("你想说什么...");
        Story story = new Story(newId(), user.uid, text, city(user), saveMedia(r));
        stories.add(story);
        return Routes.ok("msg", "发布成功", "record", Map.of("id", story.id));
    }

    private Object like(Req r, State.User user) {
        Story story = story(number(r, "id"));
        if (story == null) return Routes.error("故事不存在");
        if (!story.likes.add(user.uid)) return Routes.error("已经点过赞了");
        likes.add(new Like(story.id, user.uid, System.currentTimeMillis() / 1000));
        return Routes.ok("msg", "点赞成功");
    }

    private Object delete(Req r, State.User user) {
        Story story = story(number(r, "id"));
        if (story == null || story.uid != user.uid) return Routes.error("只能删除自己的故事");
        stories.remove(story);
        comments.removeIf(c -> c.storyId == story.id);
        likes.removeIf(l -> l.storyId == story.id);
        return Routes.ok("msg", "删除成功");
    }

    private Object report(Req r, State.User user, String what) {
        int id = number(r, "id");
        if ("story".equals(what) ? story(id) == null : comment(id) == null) return Routes.error("举报的内容不存在");
        reports.add(new Report(what, id, user.uid, r.param("t")));
        return Routes.ok("msg", "举报成功");
    }

    /** A story as the lists read it (MyCommunityEntry's story), seen by user viewer. */
    private Map<String, Object> storyJson(Story s, int viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", s.id);
        m.put("uid", String.valueOf(s.uid));
        m.put("created", s.created);
        m.put("city", s.city);
        m.put("text", s.text);
        m.put("des", s.text);
        State.User author = state.user(s.uid);
        if (author != null) m.put("userinfor", Routes.userinfor(author));
        m.put("likenum", s.likes.size());
        m.put("like", s.likes.contains(viewer));
        m.put("comnum", comments.stream().filter(c -> c.storyId == s.id).count());
        m.put("media", s.media);
        return m;
    }

    /** A story with its analysis (MyCommunityEntry.ListDTO, CommunityBean.DataDTO). */
    private Map<String, Object> storyItem(Story s, int viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("analyze", analysis(s));
        m.put("introduce", "");
        m.put("story", storyJson(s, viewer));
        return m;
    }

    /** The stand-in's "AI anti-scam analysis" of a story: a fixed reading of its length and pictures. */
    static String analysis(Story s) {
        return "这个故事有" + s.text.length() + "个字、" + s.media.size() + "张图片，未发现可疑内容。";
    }

    private Object list(Req r, State.User user) {
        int uid = r.param("u") == null || number(r, "u") == 0 ? user.uid : number(r, "u");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = stories.size() - 1; i >= 0; i--) {
            if (stories.get(i).uid == uid) rows.add(storyItem(stories.get(i), user.uid));
        }
        return Routes.ok("list", page(rows, number(r, "b")));
    }

    private static <T> List<T> page(List<T> rows, int b) {
        int from = Math.min(rows.size(), Math.max(0, b) * PAGE);
        return rows.subList(from, Math.min(rows.size(), from + PAGE));
    }

    private boolean mine(int storyId, int uid) {
        Story s = story(storyId);
        return s != null && s.uid == uid;
    }

    /** Likes on the user's stories and comments on them or replies to the user, newest first. */
    private Object stat(Req r, State.User user) {
        List<Integer> likers = new ArrayList<>();
        for (Like l : likes) if (mine(l.storyId(), user.uid) && l.uid() != user.uid) likers.add(l.uid());
        List<Integer> commenters = new ArrayList<>();
        for (Comment c : comments) if (onMine(c, user.uid)) commenters.add(c.uid);
        return Routes.ok("like", statJson(likers), "reply", statJson(commenters));
    }

    private Map<String, Object> statJson(List<Integer> uids) {
        List<Map<String, Object>> person = new ArrayList<>();
        for (int i = uids.size() - 1; i >= 0; i--) {
            State.User u = state.user(uids.get(i));
            if (u != null) person.add(Routes.userinfor(u));
        }
        return Map.of("total", uids.size(), "unreadsum", uids.size(), "person", person);
    }

    private boolean onMine(Comment c, int uid) {
        return c.uid != uid && (c.ruid == uid || (c.pid == 0 && mine(c.storyId, uid)));
    }

    private Map<String, Object> commentJson(Comment c, int viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("uid", c.uid);
        m.put("created", c.created);
        m.put("city", c.city);
        m.put("like", c.likes.contains(viewer));
        m.put("likenum", c.likes.size());
        m.put("msg", Map.of("message", c.text, "media", c.media));
        State.User author = state.user(c.uid);
        if (author != null) m.put("userinfor", Routes.userinfor(author));
        State.User addressee = state.user(c.ruid);
        if (c.pid != 0 && addressee != null) m.put("reuserinfor", Routes.userinfor(addressee));
        return m;
    }

    private List<Map<String, Object>> replies(int pid, int viewer) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Comment c : comments) if (c.pid == pid) rows.add(commentJson(c, viewer));
        return rows;
    }

    /** The story ("infor") and its first-level comments, newest first, each with its first reply and its count of replies. */
    private Object commentList(Req r, State.User user) {
        Story story = story(number(r, "id"));
        if (story == null) return Routes.error("故事不存在");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (c.storyId != story.id || c.pid != 0) continue;
            Map<String, Object> m = commentJson(c, user.uid);
            List<Map<String, Object>> replies = replies(c.id, user.uid);
            m.put("comnum", replies.size());
            m.put("commentlist", replies.isEmpty() ? replies : replies.subList(0, 1));
            rows.add(m);
        }
        return Routes.ok("infor", storyItem(story, user.uid), "commentlist", rows);
    }

    private Object replyList(Req r, State.User user) {
        Comment c = comment(number(r, "id"));
        return c == null ? Routes.error("评论不存在") : Routes.ok("list", replies(c.id, user.uid));
    }

    /** A comment on story id, or with cid a reply to that comment (a reply to a reply joins its first-level comment). */
    private Object pubComment(Req r, State.User user) {
        Story story = story(number(r, "id"));
        String text = r.param("t") == null ? "" : r.param("t").trim();
        if (story == null) return Routes.error("故事不存在");
        if (text.isEmpty() && r.files.isEmpty()) return Routes.error("请输入评论内容");
        int pid = 0, ruid = 0;
        if (number(r, "cid") != 0) {
            Comment to = comment(number(r, "cid"));
            if (to == null || to.storyId != story.id) return Routes.error("评论不存在");
            pid = to.pid == 0 ? to.id : to.pid;
            ruid = number(r, "ruid") != 0 ? number(r, "ruid") : to.uid;
        }
        comments.add(new Comment(newId(), story.id, user.uid, pid, ruid, text, city(user), saveMedia(r)));
        return Routes.ok("msg", "评论成功");
    }

    private Object delComment(Req r, State.User user) {
        Comment c = comment(number(r, "id"));
        if (c == null || c.uid != user.uid) return Routes.error("只能删除自己的评论");
        comments.removeIf(x -> x.id == c.id || x.pid == c.id);
        return Routes.ok("msg", "删除成功");
    }

    /** Likes comment id, or takes the user's like back. */
    private Object likeComment(Req r, State.User user) {
        Comment c = comment(number(r, "id"));
        if (c == null) return Routes.error("评论不存在");
        if (!c.likes.add(user.uid)) c.likes.remove(user.uid);
        return Routes.ok("msg", "操作成功");
    }

    private Map<String, Object> event(State.User from, Story story, long time, int viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("time", String.valueOf(time));
        m.put("timestamp", String.valueOf(time));
        m.put("unread", true);
        m.put("uid", String.valueOf(from.uid));
        m.put("userinfor", Routes.userinfor(from));
        m.put("infor", storyItem(story, viewer));
        return m;
    }

    private Object likesOnMine(Req r, State.User user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = likes.size() - 1; i >= 0; i--) {
            Like l = likes.get(i);
            State.User from = state.user(l.uid());
            if (!mine(l.storyId(), user.uid) || from == null || l.uid() == user.uid) continue;
            Map<String, Object> m = event(from, story(l.storyId()), l.time(), user.uid);
            m.put("title", "赞了你的故事");
            rows.add(m);
        }
        return Routes.ok("list", page(rows, number(r, "b")));
    }

    private Object commentsOnMine(Req r, State.User user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            State.User from = state.user(c.uid);
            if (!onMine(c, user.uid) || from == null) continue;
            Map<String, Object> m = event(from, story(c.storyId), c.created, user.uid);
            m.put("title", c.pid == 0 ? "评论了你的故事" : "回复了你的评论");
            Map<String, Object> comment = commentJson(c, user.uid);
            comment.put("uid", String.valueOf(c.uid));
            comment.put("pid", c.pid);
            m.put("comment", comment);
            Comment parent = comment(c.pid);
            if (parent != null) {
                Map<String, Object> p = commentJson(parent, user.uid);
                p.put("uid", String.valueOf(parent.uid));
                m.put("pcomment", p);
            }
            rows.add(m);
        }
        return Routes.ok("list", page(rows, number(r, "b")));
    }

    static Map<String, Object> polish(String text) {
        if (text == null || text.trim().isEmpty()) return Routes.error("请先输入您想要分享的故事");
        String polished = text.trim().replaceAll("\\s+", " ");
        if (!polished.matches(".*[。！？.!?…~]$")) polished += "。";
        return Routes.ok("polish", polished);
    }

    /**
     * The feed's answer to "storysessionstart" from user: a "ssnote" saying what comes, then the
     * next stories not yet sent (first starts over), as frames the app reads as its CommunityEntry.
     */
    synchronized List<Map<String, Object>> feed(State.User user, boolean first, Object sessionid) {
        Set<Integer> sent = feedSent.computeIfAbsent(user.uid, uid -> new HashSet<>());
        if (first) sent.clear();
        List<Story> next = new ArrayList<>();
        for (int i = stories.size() - 1; i >= 0 && next.size() < BATCH; i--) if (sent.add(stories.get(i).id)) next.add(stories.get(i));
        List<Map<String, Object>> frames = new ArrayList<>();
        Map<String, Object> note = frame("ssnote", sessionid);
        note.put("introduce", next.isEmpty() ? "暂时没有更多故事了，稍后再来看看吧。" : "为你找到" + next.size() + "个新故事，AI已逐个做了防渣分析。");
        frames.add(note);
        for (Story s : next) {
            Map<String, Object> f = frame("story", sessionid);
            Map<String, Object> json = storyJson(s, user.uid);
            f.put("storyId", s.id);
            f.put("uid", json.get("uid"));
            f.put("created", s.created);
            f.put("city", s.city);
            f.put("text", s.text);
            f.put("des", s.text);
            f.put("media", s.media);
            State.User author = state.user(s.uid);
            if (author != null) {
                f.put("nick", author.fields.getOrDefault("nick", ""));
                f.put("face", Routes.userinfor(author).get("face"));
                f.put("userEntry", Routes.userinfor(author));
            }
            f.put("likesum", json.get("likenum"));
            f.put("like", json.get("like"));
            f.put("comnum", json.get("comnum"));
            f.put("analyze", analysis(s));
            frames.add(f);
        }
        return frames;
    }

    private static Map<String, Object> frame(String act, Object sessionid) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("type", "system");
        f.put("act", act);
        f.put("sessionid", sessionid == null ? "" : sessionid.toString());
        return f;
    }
}

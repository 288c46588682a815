// Stand-in for social's label and topic endpoints: label boards (messages with two levels of
// replies, delete), label users and label statistics drawn from their profiles, topic posts
// (news) with likes, comments in two levels, comment likes, delete and report, the labels a post
// may carry, and "my" lists.
package com.dalritec.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.stream.Collectors;

public class LabelRoutes {
    /** Rows one page of a list holds; the apps ask for the next page from the count they show. */
    static final int PAGE = 10;
    /** Replies one page of a second level holds. */
    static final int REPLY_PAGE = 5;

    private final State state;
    /** Label board messages (type "message") by label, newest first; replies sit in "replies". */
    public final Map<String, List<Map<String, Object>>> boards = new ConcurrentHashMap<>();
    /** Topic posts, newest first. */
    public final List<Map<String, Object>> news = new CopyOnWriteArrayList<>();
    /** Comments on topic posts by post id, newest first; replies sit in "replies". */
    public final Map<Integer, List<Map<String, Object>>> newsComments = new ConcurrentHashMap<>();
    /** Uids that liked each post id, and each comment id. */
    public final Map<Object, Set<Integer>> likes = new ConcurrentHashMap<>();
    /** Reports on comments: id, type, text and reporter uid. */
    public final List<Map<String, Object>> reports = new CopyOnWriteArrayList<>();

    LabelRoutes(State state, Map<String, Routes.Route> routes) {
        this.state = state;
        state.labels = this;
        routes.put("/ddbx/gettopicnewuser.php", r -> Routes.ok("list", labelUsers(r.param("l")).stream().map(Routes::userinfor).collect(Collectors.toList())));
        routes.put("/ddbx/gettopicinfor.php", r -> topicInfo(r.param("l")));
        routes.put("/ddbx/gettopicscomment.php", r -> Routes.ok("list", boardPage(r)));
        routes.put("/ddbx/gettopicsrecomment.php", r -> Routes.ok("list", replyPage(board(r.param("l")), r.param("rid"), r.param("b"), this::boardEntry)));
        routes.put("/ddbx/publabelcomment.php", Routes.signedIn(this::pubBoard));
        routes.put("/ddbx/delmymessage.php", Routes.signedIn((r, u) -> remove(board(r.param("l")), r.param("id"), u)));
        routes.put("/ddbx/newsfollow.php", r -> Routes.ok("list", newsPage(r, n -> true)));
        routes.put("/ddbx/newsbylable.php", r -> Routes.ok("list", newsPage(r, n -> n.get("label").equals(r.param("l")))));
        routes.put("/ddbx/newsmypublist.php", Routes.signedIn((r, u) -> Routes.ok("list", newsPage(r, n -> n.get("uid").equals(String.valueOf(u.uid))))));
        routes.put("/ddbx/newspub.php", Routes.signedIn(this::pubNews));
        routes.put("/ddbx/newsdel.php", Routes.signedIn(this::delNews));
        routes.put("/ddbx/newslike.php", Routes.signedIn((r, u) -> like(post(r.param("id")) == null ? null : Integer.valueOf(r.param("id")), u)));
        routes.put("/ddbx/newsdetail.php", this::newsDetail);
        routes.put("/ddbx/newsrecommentlist.php", r -> {
            Map<String, Object> parent = find(allNewsComments(), r.param("id"));
            return Routes.ok("list", parent == null ? List.of() : replyPage(List.of(parent), r.param("id"), r.param("b"), c -> newsComment(c, r.user())),
                    "remaincom", parent == null ? 0 : Math.max(0, replies(parent).size() - page(r.param("b")) - REPLY_PAGE));
        });
        routes.put("/ddbx/newspubcomment.php", Routes.signedIn(this::pubNewsComment));
        routes.put("/ddbx/newscommentlike.php", Routes.signedIn((r, u) -> like(find(allNewsComments(), r.param("id")) == null ? null : r.param("id"), u)));
        routes.put("/ddbx/newscommentdel.php", Routes.signedIn(this::delNewsComment));
        routes.put("/ddbx/newscommentjubao.php", Routes.signedIn(this::report));
        routes.put("/ddbx/newsmylabel.php", r -> Routes.ok("list", labels(null, r.param("b"))));
        routes.put("/ddbx/newsmylabelsearch.php", r -> Routes.ok("list", labels(r.param("s"), r.param("b"))));
    }

    static int page(String b) {
        return b != null && b.matches("\\d+") ? Integer.parseInt(b) : 0;
    }

    static <T> List<T> slice(List<T> list, int from, int size) {
        return from >= list.size() ? List.of() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    @SuppressWarnings("unchecked")
    static List<String> userLabels(State.User user) {
        Object labels = user.fields.get("label");
        return labels instanceof Collection ? new ArrayList<>((Collection<String>) labels) : List.of();
    }

    /** The user's labels as profiles show them (labelview): each with its board's message count, open once the board holds a message. */
    List<Map<String, Object>> labelView(State.User user) {
        return userLabels(user).stream().map(l -> Map.<String, Object>of("label", l, "msgsum", board(l).size(), "open", !board(l).isEmpty()))
                .collect(Collectors.toList());
    }

    List<State.User> labelUsers(String label) {
        return state.users().values().stream().filter(u -> userLabels(u).contains(label)).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> replies(Map<String, Object> message) {
        return (List<Map<String, Object>>) message.computeIfAbsent("replies", k -> new CopyOnWriteArrayList<>());
    }

    static Map<String, Object> find(List<Map<String, Object>> messages, String id) {
        for (Map<String, Object> m : messages) {
            if (m.get("id").equals(id)) return m;
            for (Map<String, Object> reply : replies(m)) if (reply.get("id").equals(id)) return reply;
        }
        return null;
    }

    /** A new message or comment by user: the text t and each file[] part as its media. */
    private Map<String, Object> message(Req r, State.User user, String dir) {
        List<Map<String, Object>> media = new ArrayList<>();
        for (Req.Upload upload : r.files) {
            String path = state.saveFile(dir, upload.name(), upload.bytes());
            media.add(Map.of("type", "img", "org", path, "thum", path, "extra", path));
        }
        Map<String, Object> m = new ConcurrentHashMap<>();
        m.put("id", String.valueOf(state.nextId()));
        m.put("uid", String.valueOf(user.uid));
        m.put("type", "message");
        m.put("created", (int) (System.currentTimeMillis() / 1000));
        String t = r.param("t");
        m.put("msg", Map.of("message", t == null ? "" : t, "media", media));
        return m;
    }

    private Map<String, Object> author(Map<String, Object> m, String key) {
        Map<String, Object> copy = new LinkedHashMap<>(m);
        copy.remove("replies");
        Object uid = m.get(key);
        State.User user = uid == null || uid.toString().isEmpty() ? null : state.user(Integer.parseInt(uid.toString()));
        if (user != null) copy.put(key.equals("uid") ? "userinfor" : "reuserinfor", Routes.userinfor(user));
        return copy;
    }

    // ---- label boards ----

    public List<Map<String, Object>> board(String label) {
        return boards.computeIfAbsent(String.valueOf(label), k -> new CopyOnWriteArrayList<>());
    }

    /** A board message as LabelMsgEntry reads it: authors, and its first reply with the count left after it. */
    private Map<String, Object> boardEntry(Map<String, Object> m) {
        return author(author(m, "uid"), "ruid");
    }

    private List<Map<String, Object>> boardPage(Req r) {
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> m : slice(board(r.param("l")), page(r.param("b")), PAGE)) {
            Map<String, Object> entry = boardEntry(m);
            List<Map<String, Object>> replies = replies(m);
            if (!replies.isEmpty()) {
                Map<String, Object> first = boardEntry(replies.get(0));
                first.put("resum", replies.size() - 1);
                entry.put("firstreply", first);
                entry.put("resum", replies.size() - 1);
            }
            page.add(entry);
        }
        return page;
    }

    /** A page of the replies to rid, from offset b, the last carrying how many are left after it. */
    private List<Map<String, Object>> replyPage(List<Map<String, Object>> messages, String rid, String b,
                                                Function<Map<String, Object>, Map<String, Object>> entry) {
        Map<String, Object> parent = find(messages, rid);
        if (parent == null) return List.of();
        List<Map<String, Object>> all = replies(parent);
        int from = page(b);
        List<Map<String, Object>> page = slice(all, from, REPLY_PAGE).stream().map(entry).collect(Collectors.toList());
        if (!page.isEmpty()) page.get(page.size() - 1).put("resum", Math.max(0, all.size() - from - page.size()));
        return page;
    }

    /** publabelcomment.php: l the label, rid the message replied to (empty for a new message), ruid its author, t the text. */
    private Object pubBoard(Req r, State.User user) {
        String t = r.param("t");
        if ((t == null || t.trim().isEmpty()) && r.files.isEmpty()) return Routes.error("请输入留言");
        List<Map<String, Object>> board = board(r.param("l"));
        Map<String, Object> m = message(r, user, "label");
        m.put("label", r.param("l"));
        String rid = r.param("rid");
        if (rid == null || rid.isEmpty()) {
            board.add(0, m);
        } else {
            Map<String, Object> parent = find(board, rid);
            if (parent == null) return Routes.error("留言不存在");
            // A reply to a reply joins the thread of the message it belongs to.
            Map<String, Object> top = board.stream().filter(x -> x == parent || replies(x).contains(parent)).findFirst().orElse(parent);
            m.put("rid", top.get("id"));
            m.put("ruid", r.param("ruid") == null ? "" : r.param("ruid"));
            replies(top).add(m);
        }
        return Routes.ok("msg", "留言成功", "record", boardEntry(m));
    }

    /** Deletes the user's own message or reply (a message takes its replies with it). */
    private Object remove(List<Map<String, Object>> messages, String id, State.User user) {
        Map<String, Object> m = find(messages, id);
        if (m == null) return Routes.error("留言不存在");
        if (!m.get("uid").equals(String.valueOf(user.uid))) return Routes.error("只能删除自己的留言");
        if (!messages.remove(m)) for (Map<String, Object> top : messages) replies(top).remove(m);
        return Routes.ok("msg", "删除成功");
    }

    /** gettopicinfor.php: the label's users summed up (activity, purposes, cities, star signs) and its topic posts as abstracts. */
    private Object topicInfo(String label) {
        List<State.User> users = labelUsers(label);
        Set<String> posters = board(label).stream().map(m -> (String) m.get("uid")).collect(Collectors.toSet());
        Map<String, Object> stat = new LinkedHashMap<>();
        stat.put("huoyue", item(users, u -> posters.contains(String.valueOf(u.uid)), "在此标签下留言的人"));
        stat.put("zha", item(users, u -> "约会".equals(u.fields.get("object")), "目的为约会的人"));
        stat.put("guanxi", item(users, u -> "寻找一段长期关系".equals(u.fields.get("object")), "寻找长期关系的人"));
        String city = top(users, "city");
        stat.put("chengshi", item(users, u -> city != null && city.equals(u.fields.get("city")), "在" + (city == null ? "同城" : city) + "的人"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("stat", stat);
        info.put("zz", counts(users, "xz", "zz"));
        info.put("city", counts(users, "city", "city"));
        info.put("object", counts(users, "object", "object"));
        info.put("news", news.stream().filter(n -> n.get("label").equals(label)).map(n -> {
            String text = (String) ((Map<?, ?>) n.get("msg")).get("message");
            return Map.of("title", "#" + label, "abs", text.length() > 20 ? text.substring(0, 20) + "…" : text, "text", text);
        }).collect(Collectors.toList()));
        return info;
    }

    /** The share of users matching, as a percentage, with what it counts. */
    private static Map<String, Object> item(List<State.User> users, java.util.function.Predicate<State.User> match, String note) {
        long n = users.stream().filter(match).count();
        return Map.of("value", users.isEmpty() ? 0 : (int) (n * 100 / users.size()), "note", note);
    }

    private static Map<String, Long> tally(List<State.User> users, String field) {
        return users.stream().map(u -> u.fields.get(field)).filter(v -> v != null && !v.toString().isEmpty())
                .collect(Collectors.groupingBy(Object::toString, LinkedHashMap::new, Collectors.counting()));
    }

    private static String top(List<State.User> users, String field) {
        return tally(users, field).entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(null);
    }

    /** Each value of field among the users with its share in percent, under the key the app reads. */
    private static List<Map<String, Object>> counts(List<State.User> users, String field, String key) {
        return tally(users, field).entrySet().stream()
                .map(e -> Map.<String, Object>of(key, e.getKey(), "sum", (int) (e.getValue() * 100 / users.size())))
                .collect(Collectors.toList());
    }

    // ---- topic posts ----

    Map<String, Object> post(String id) {
        return news.stream().filter(n -> String.valueOf(n.get("id")).equals(id)).findFirst().orElse(null);
    }

    public List<Map<String, Object>> comments(Object postId) {
        return newsComments.computeIfAbsent(Integer.valueOf(postId.toString()), k -> new CopyOnWriteArrayList<>());
    }

    private List<Map<String, Object>> allNewsComments() {
        List<Map<String, Object>> all = new ArrayList<>();
        newsComments.values().forEach(all::addAll);
        return all;
    }

    private Set<Integer> likers(Object id) {
        return likes.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet());
    }

    /** A post as NewsEntry reads it, with its counts and whether the asking user liked it. */
    private Map<String, Object> newsEntry(Map<String, Object> n, State.User viewer) {
        Map<String, Object> entry = author(n, "uid");
        entry.put("likenum", likers(n.get("id")).size());
        entry.put("like", viewer != null && likers(n.get("id")).contains(viewer.uid));
        entry.put("comnum", comments(n.get("id")).stream().mapToInt(c -> 1 + replies(c).size()).sum());
        return entry;
    }

    private Map<String, Object> newsComment(Map<String, Object> c, State.User viewer) {
        Map<String, Object> entry = author(author(c, "uid"), "ruid");
        entry.put("likenum", likers(c.get("id")).size());
        entry.put("like", viewer != null && likers(c.get("id")).contains(viewer.uid));
        return entry;
    }

    private List<Map<String, Object>> newsPage(Req r, java.util.function.Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> matching = news.stream().filter(which).collect(Collectors.toList());
        return slice(matching, page(r.param("b")), PAGE).stream().map(n -> newsEntry(n, r.user())).collect(Collectors.toList());
    }

    /** newspub.php: l the label, t the text, file[] the pictures; text or a picture is needed. */
    private Object pubNews(Req r, State.User user) {
        String label = r.param("l");
        String t = r.param("t");
        if (label == null || label.isEmpty()) return Routes.error("请选择一个标签");
        if ((t == null || t.trim().isEmpty()) && r.files.isEmpty()) return Routes.error("你想说什么...");
        Map<String, Object> n = message(r, user, "news");
        n.put("id", (int) (state.nextId() % 1_000_000_000));
        n.put("label", label);
        n.put("labeltype", "");
        n.put("type", "news");
        n.put("pageview", 0);
        news.add(0, n);
        return Routes.ok("msg", "发布成功", "record", newsEntry(n, user));
    }

    private Object delNews(Req r, State.User user) {
        Map<String, Object> n = post(r.param("id"));
        if (n == null) return Routes.error("动态不存在");
        if (!n.get("uid").equals(String.valueOf(user.uid))) return Routes.error("只能删除自己的动态");
        news.remove(n);
        newsComments.remove(n.get("id"));
        return Routes.ok("msg", "删除成功");
    }

    /** Likes a post (by its number) or a comment (by its id) once per user. */
    private Object like(Object id, State.User user) {
        if (id == null) return Routes.error("内容不存在");
        return likers(id).add(user.uid) ? Routes.ok("msg", "点赞成功") : Routes.error("已经赞过了");
    }

    /** newsdetail.php: the post and a page of its comments from b, each with its first reply and the count left (remaincom). */
    private Object newsDetail(Req r) {
        Map<String, Object> n = post(r.param("id"));
        if (n == null) return Routes.error("动态不存在");
        if (page(r.param("b")) == 0) n.merge("pageview", 1, (a, b) -> (Integer) a + (Integer) b);
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> c : slice(comments(n.get("id")), page(r.param("b")), PAGE)) {
            Map<String, Object> entry = newsComment(c, r.user());
            List<Map<String, Object>> replies = replies(c);
            entry.put("commentlist", slice(replies, 0, 1).stream().map(x -> newsComment(x, r.user())).collect(Collectors.toList()));
            entry.put("remaincom", Math.max(0, replies.size() - 1));
            page.add(entry);
        }
        return Routes.ok("infor", newsEntry(n, r.user()), "commentlist", page);
    }

    /** newspubcomment.php: id the post, sid the comment replied to (empty for a comment), ruid its author, t the text. */
    private Object pubNewsComment(Req r, State.User user) {
        Map<String, Object> n = post(r.param("id"));
        if (n == null) return Routes.error("动态不存在");
        String t = r.param("t");
        if ((t == null || t.trim().isEmpty()) && r.files.isEmpty()) return Routes.error("请输入留言");
        List<Map<String, Object>> comments = comments(n.get("id"));
        Map<String, Object> c = message(r, user, "news");
        String sid = r.param("sid");
        if (sid == null || sid.isEmpty()) {
            comments.add(0, c);
        } else {
            Map<String, Object> parent = comments.stream().filter(x -> x.get("id").equals(sid)).findFirst().orElse(null);
            if (parent == null) return Routes.error("评论不存在");
            c.put("rid", sid);
            c.put("ruid", r.param("ruid") == null ? "" : r.param("ruid"));
            replies(parent).add(c);
        }
        return Routes.ok("msg", "评论成功", "record", newsComment(c, user));
    }

    private Object delNewsComment(Req r, State.User user) {
        for (List<Map<String, Object>> comments : newsComments.values()) {
            if (find(comments, r.param("id")) != null) return remove(comments, r.param("id"), user);
        }
        return Routes.error("评论不存在");
    }

    /** newscommentjubao.php: id the comment, type what is reported (1 a comment), t its text. */
    private Object report(Req r, State.User user) {
        if (find(allNewsComments(), r.param("id")) == null) return Routes.error("评论不存在");
        reports.add(Map.of("id", r.param("id"), "type", String.valueOf(r.param("type")), "t", String.valueOf(r.param("t")), "uid", user.uid));
        return Routes.ok("msg", "举报成功");
    }

    /** The labels users carry and posts use (those s contains, if given), a post's label marked hot once three posts use it. */
    private List<Map<String, Object>> labels(String s, String b) {
        Set<String> all = new LinkedHashSet<>();
        state.users().values().forEach(u -> all.addAll(userLabels(u)));
        news.forEach(n -> all.add((String) n.get("label")));
        List<Map<String, Object>> list = all.stream().filter(l -> s == null || l.contains(s))
                .map(l -> Map.<String, Object>of("lab", l, "hot", news.stream().filter(n -> n.get("label").equals(l)).count() >= 3))
                .collect(Collectors.toList());
        return slice(list, page(b), PAGE * 2);
    }
}

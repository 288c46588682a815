// Stand-in for social's profile endpoints: the photo album (add, delete, cover), the space
// background, profile comments and their templates, the message board, asking a user for photos
// and the photo analysis (a plain stand-in: it describes the file it is given, no image analysis).
package com.dalritec.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class ProfileRoutes {
    /** getzfccmb.php: the comment templates PubCommentActivity offers, by the commented user's sex. */
    static final Map<String, List<String>> TEMPLATES = Map.of(
            "男", List.of("看起来很阳光", "笑容很温暖", "一看就很靠谱"),
            "女", List.of("笑起来真好看", "气质很特别", "照片拍得真美"));
    /** Comments a page of getzfcc.php holds; the app takes a shorter page as the last. */
    static final int PAGE = 10;

    private final State state;
    /** Profile comments by the commented user's uid, oldest first. */
    final Map<Integer, List<Map<String, Object>>> comments = new ConcurrentHashMap<>();
    /** Message-board notes by the board owner's uid, oldest first. */
    final Map<Integer, List<Map<String, Object>>> notes = new ConcurrentHashMap<>();
    /** Uids each user has asked for photos. */
    final Map<Integer, List<Integer>> photoRequests = new ConcurrentHashMap<>();

    ProfileRoutes(State state, Map<String, Routes.Route> routes) {
        this.state = state;
        routes.put("/ddbx/addpic.php", Routes.signedIn(this::addPic));
        routes.put("/ddbx/delpic.php", Routes.signedIn(this::delPic));
        routes.put("/ddbx/setpiccover.php", Routes.signedIn(this::setCover));
        routes.put("/ddbx/setspacebackground.php", Routes.signedIn(this::setBackground));
        routes.put("/ddbx/getzfcc.php", this::getComments);
        routes.put("/ddbx/pubzfcc.php", Routes.signedIn(this::pubComment));
        routes.put("/ddbx/getzfccmb.php", r -> Routes.ok("list", TEMPLATES.getOrDefault(r.param("s"), TEMPLATES.get("男"))));
        routes.put("/ddbx/pubpm.php", Routes.signedIn(this::pubNote));
        routes.put("/ddbx/getpmlist.php", r -> Routes.ok("list", list(notes, r.param("u"))));
        routes.put("/ddbx/requirepic.php", Routes.signedIn(this::requirePic));
        routes.put("/ddbx/analyzepic.php", r -> Routes.ok("note", "照片：" + r.param("url")));
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> pics(State.User user) {
        return (List<Map<String, Object>>) user.fields.computeIfAbsent("pic", k -> new CopyOnWriteArrayList<Map<String, Object>>());
    }

    private static Map<String, Object> answer(String msg, State.User user) {
        return Routes.ok("msg", msg, "userinfor", Routes.userinfor(user));
    }

    /** addpic.php: each file[] part becomes a photo at the album's end; a video's cover is the image part after it. */
    private Object addPic(Req r, State.User user) {
        if (r.files.isEmpty()) return Routes.error("请选择照片");
        boolean video = r.files.get(0).name() != null && r.files.get(0).name().matches("(?i).*\\.(mp4|mov|3gp)");
        List<Req.Upload> parts = video && r.files.size() > 1 ? r.files.subList(0, r.files.size() - 1) : r.files;
        String cover = video && r.files.size() > 1 ? save(r.files.get(r.files.size() - 1)) : null;
        for (Req.Upload upload : parts) {
            String path = save(upload);
            pics(user).add(new ConcurrentHashMap<>(Map.of("id", String.valueOf(state.nextId()), "userid", user.uid,
                    "type", video ? "video" : "pic", "org", path, "thum", cover != null ? cover : path)));
        }
        return answer("上传成功", user);
    }

    private String save(Req.Upload upload) {
        return state.saveFile("pic", upload.name(), upload.bytes());
    }

    /** delpic.php: d is the photo's id, or several ids joined by commas. */
    private Object delPic(Req r, State.User user) {
        List<String> ids = List.of(String.valueOf(r.param("d")).split(","));
        return pics(user).removeIf(p -> ids.contains(p.get("id"))) ? answer("删除成功", user) : Routes.error("照片不存在");
    }

    /** setpiccover.php: the photo id moves to the album's front and is marked top. */
    private Object setCover(Req r, State.User user) {
        String id = r.param("id");
        List<Map<String, Object>> pics = pics(user);
        Map<String, Object> cover = pics.stream().filter(p -> p.get("id").equals(id)).findFirst().orElse(null);
        if (cover == null) return Routes.error("照片不存在");
        pics.forEach(p -> p.put("top", false));
        cover.put("top", true);
        pics.remove(cover);
        pics.add(0, cover);
        return answer("设置成功", user);
    }

    private Object setBackground(Req r, State.User user) {
        if (r.files.isEmpty()) return Routes.error("请选择图片");
        String path = state.saveFile("bg", r.files.get(0).name(), r.files.get(0).bytes());
        user.fields.put("spacebackground", Map.of("id", String.valueOf(state.nextId()), "type", "pic", "org", path, "thum", path));
        return answer("设置成功", user);
    }

    /** getzfcc.php: u's comments from offset b, a page at a time. */
    private Object getComments(Req r) {
        List<Map<String, Object>> all = list(comments, r.param("u"));
        int from = Math.min(Math.max(parse(r.param("b")), 0), all.size());
        return Routes.ok("list", all.subList(from, Math.min(from + PAGE, all.size())));
    }

    private Object pubComment(Req r, State.User user) {
        State.User target = state.user(parse(r.param("u")));
        String text = r.param("t");
        if (target == null || text == null || text.trim().isEmpty()) return Routes.error("评论失败");
        comments.computeIfAbsent(target.uid, k -> new CopyOnWriteArrayList<>()).add(Map.of("uid", String.valueOf(user.uid),
                "nick", user.fields.getOrDefault("nick", ""), "face", Routes.userinfor(user).get("face"),
                "text", text.trim(), "date", now()));
        return Routes.ok("msg", "发布成功");
    }

    /** pubpm.php: a note t on u's message board. */
    private Object pubNote(Req r, State.User user) {
        State.User target = state.user(parse(r.param("u")));
        String text = r.param("t");
        if (target == null || text == null || text.trim().isEmpty()) return Routes.error("留言失败");
        notes.computeIfAbsent(target.uid, k -> new CopyOnWriteArrayList<>()).add(Map.of("message", text.trim(),
                "time", now(), "userinfor", Routes.userinfor(user)));
        return Routes.ok("msg", "留言成功");
    }

    private Object requirePic(Req r, State.User user) {
        if (state.user(parse(r.param("u"))) == null) return Routes.error("用户不存在");
        photoRequests.computeIfAbsent(user.uid, k -> new CopyOnWriteArrayList<>()).add(parse(r.param("u")));
        return Routes.ok("msg", "已提醒TA上传照片");
    }

    private static List<Map<String, Object>> list(Map<Integer, List<Map<String, Object>>> byUid, String uid) {
        return new ArrayList<>(byUid.getOrDefault(parse(uid), List.of()));
    }

    private static int parse(String number) {
        return number != null && number.matches("-?\\d+") ? Integer.parseInt(number) : -1;
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
    }
}

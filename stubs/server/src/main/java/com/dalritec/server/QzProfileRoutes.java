// Stand-in for qiezisocial's profile and space endpoints: album pictures, exp records and levels,
// questions asked (newsetquestion) and my own, spaces (a view is recorded as a visit), visitors and
// follows, and each user's own place label (ownsite, the last of the login's locallist), held in memory.
package com.dalritec.server;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class QzProfileRoutes {
    /** Rows a list endpoint answers from its offset "b". */
    static final int PAGE = 20;
    /** Exp a level takes; levels run 1..15. */
    static final int LEVEL_EXP = 100;
    static final int DAILY_EXP = 5;
    /** qiezisocial: the choices SelectActivity offers (LoginEntry labellist, careerlist). */
    static final List<String> LABELS = List.of("电影", "音乐", "旅行", "美食", "运动", "读书", "摄影", "游戏");
    static final List<String> CAREERS = List.of("学生", "教师", "医生", "程序员", "设计师", "销售", "自由职业");

    record Question(String id, int uid, int type, String text) {}

    record Visit(int uid, String time) {}

    private final State state;
    private final QzChatRoutes chat;
    final List<Question> questions = new CopyOnWriteArrayList<>();
    /** Per host uid, newest visit first (one row per visitor). */
    private final Map<Integer, List<Visit>> visits = new ConcurrentHashMap<>();
    /** Per uid, the uids followed, in order. */
    private final Map<Integer, List<Integer>> follows = new ConcurrentHashMap<>();
    /** Per uid, newest exp record first. */
    private final Map<Integer, List<Map<String, Object>>> expRecords = new ConcurrentHashMap<>();
    private final Map<Integer, LocalDate> lastSignIn = new ConcurrentHashMap<>();
    /** Per uid, the own place label as LoginEntry.Scenarios: id, txt, and longitude, latitude if given. */
    private final Map<Integer, Map<String, Object>> ownSites = new ConcurrentHashMap<>();

    QzProfileRoutes(State state, Map<String, Routes.Route> routes, QzChatRoutes chat) {
        this.state = state;
        this.chat = chat;
        routes.put("/circular/addpic.php", Routes.signedIn(this::addPic));
        routes.put("/circular/delpic.php", Routes.signedIn(this::delPic));
        routes.put("/circular/regcheck.php", Routes.signedIn(this::regCheck));
        routes.put("/circular/getexprecord.php", Routes.signedIn((r, u) -> Routes.ok("set", page(r, expRecords.getOrDefault(u.uid, List.of())))));
        routes.put("/circular/newsetquestion.php", Routes.signedIn(this::setQuestion));
        routes.put("/circular/myquestion.php", Routes.signedIn((r, u) -> Routes.ok("set", page(r, questionsOf(u.uid)))));
        routes.put("/circular/remquestion.php", Routes.signedIn(this::remQuestion));
        routes.put("/circular/newuserspace.php", Routes.signedIn(this::userSpace));
        routes.put("/circular/mynewspace.php", Routes.signedIn(this::mySpace));
        routes.put("/circular/getvisitor.php", Routes.signedIn((r, u) -> Routes.ok("visitor", page(r, visitors(u.uid)))));
        routes.put("/circular/attuser.php", Routes.signedIn(this::attUser));
        routes.put("/circular/ownsite.php", Routes.signedIn(this::ownSite));
        routes.put("/circular/myattuser.php", Routes.signedIn((r, u) -> Routes.ok("set", page(r, users(follows.getOrDefault(u.uid, List.of()))))));
    }

    /** The first login of a day gives exp; days in a row count up "continued". */
    void signIn(State.User user) {
        // SelectActivity splits these, so a new user has them empty rather than absent.
        user.fields.putIfAbsent("label", "");
        user.fields.putIfAbsent("careers", "");
        LocalDate today = LocalDate.now();
        LocalDate last = lastSignIn.put(user.uid, today);
        if (today.equals(last)) return;
        int continued = today.minusDays(1).equals(last) ? (int) user.fields.getOrDefault("continued", 0) + 1 : 1;
        user.fields.put("continued", continued);
        addExp(user, DAILY_EXP, "每日登录");
    }

    /** Adds exp with a record, and sets the level fields UserEntry reads. */
    void addExp(State.User user, int exp, String des) {
        int total = (int) user.fields.getOrDefault("exp", 0) + exp;
        int level = Math.min(15, total / LEVEL_EXP + 1);
        user.fields.put("exp", total);
        user.fields.put("level", String.valueOf(level));
        user.fields.put("newlevel", String.valueOf(level));
        user.fields.put("expper", total % LEVEL_EXP);
        user.fields.put("nextexp", level * LEVEL_EXP - total);
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("time", now());
        record.put("exp", exp);
        record.put("des", des);
        expRecords.computeIfAbsent(user.uid, k -> new CopyOnWriteArrayList<>()).add(0, record);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    @SuppressWarnings("unchecked")
    private static List<String> pics(State.User user) {
        return (List<String>) user.fields.computeIfAbsent("pic", k -> new CopyOnWriteArrayList<String>());
    }

    /** addpic.php: each "file[]" part joins the album. */
    private Object addPic(Req r, State.User user) {
        if (r.files.isEmpty()) return Routes.error("请选择照片");
        for (Req.Upload upload : r.files) pics(user).add(state.saveFile("pic", upload.name(), upload.bytes()));
        return Routes.ok("msg", "上传成功", "userinfor", Routes.userinfor(user));
    }

    /** delpic.php: d names the picture by its file name. */
    private Object delPic(Req r, State.User user) {
        String name = r.param("d");
        boolean removed = name != null && !name.isEmpty() && pics(user).removeIf(p -> p.equals(name) || p.endsWith("/" + name));
        return removed ? Routes.ok("msg", "删除成功", "userinfor", Routes.userinfor(user)) : Routes.error("照片不存在");
    }

    /** regcheck.php: the profile counts as complete with nick, sex and an own avatar. */
    private Object regCheck(Req r, State.User user) {
        for (String key : new String[]{"nick", "sex", "face"}) {
            if (!user.fields.containsKey(key)) return Routes.error("请完善资料");
        }
        return Routes.ok("msg", "保存成功", "userinfor", Routes.userinfor(user));
    }

    /** newsetquestion.php: c the question's type, q its text. */
    private Object setQuestion(Req r, State.User user) {
        String text = r.param("q");
        if (text == null || text.trim().isEmpty()) return Routes.error("请输入问题");
        String type = r.param("c");
        Question question = new Question(String.valueOf(state.nextId()), user.uid,
                type != null && type.matches("\\d+") ? Integer.parseInt(type) : 0, text.trim());
        questions.add(question);
        return Routes.ok("msg", "发布成功", "set", List.of(msgEntry(question)));
    }

    private Object remQuestion(Req r, State.User user) {
        String id = r.param("qid");
        boolean removed = questions.removeIf(q -> q.id.equals(id) && q.uid == user.uid);
        return removed ? Routes.ok("msg", "删除成功") : Routes.error("问题不存在");
    }

    /** A question as MsgEntry: id, uid, type, infor [{no, txt}], userinfor. */
    Map<String, Object> msgEntry(Question question) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("type", "question");
        entry.put("id", question.id);
        entry.put("uid", String.valueOf(question.uid));
        entry.put("extra", String.valueOf(question.type));
        entry.put("infor", List.of(Map.of("no", 0, "txt", question.text)));
        State.User owner = state.user(question.uid);
        if (owner != null) entry.put("userinfor", Routes.userinfor(owner));
        return entry;
    }

    /** uid's questions, newest first. */
    private List<Map<String, Object>> questionsOf(int uid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Question q : questions) if (q.uid == uid) list.add(0, msgEntry(q));
        return list;
    }

    /** newuserspace.php: u's space; a view by another user is recorded as their visit. */
    private Object userSpace(Req r, State.User viewer) {
        String u = r.param("u");
        State.User host = u != null && u.matches("\\d+") ? state.user(Integer.parseInt(u)) : null;
        if (host == null) return Routes.error("用户不存在");
        if (host.uid != viewer.uid) {
            List<Visit> list = visits.computeIfAbsent(host.uid, k -> new CopyOnWriteArrayList<>());
            list.removeIf(v -> v.uid == viewer.uid);
            list.add(0, new Visit(viewer.uid, now()));
        }
        Map<String, Object> infor = Routes.userinfor(host);
        infor.put("friend", chat.friends(viewer.uid).contains(host.uid) ? "yes" : "no");
        infor.put("att", follows.getOrDefault(viewer.uid, List.of()).contains(host.uid) ? "yes" : "no");
        return Routes.ok("userinfor", infor, "set", page(r, questionsOf(host.uid)));
    }

    /** mynewspace.php: my info, my questions and my latest visitors. */
    private Object mySpace(Req r, State.User user) {
        List<Integer> uids = new ArrayList<>();
        for (Visit v : visits.getOrDefault(user.uid, List.of())) uids.add(v.uid);
        return Routes.ok("userinfor", Routes.userinfor(user), "set", page(r, questionsOf(user.uid)),
                "visitor", users(uids), "prisesum", 0);
    }

    /** My visitors as VisitorEntry rows (time, userinfor), newest first. */
    private List<Map<String, Object>> visitors(int uid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Visit v : visits.getOrDefault(uid, List.of())) {
            State.User visitor = state.user(v.uid);
            if (visitor != null) list.add(Map.of("time", v.time, "userinfor", Routes.userinfor(visitor)));
        }
        return list;
    }

    /** ownsite.php: s the place's id, n its name; coordinates, when given, are the user's location too. */
    private Object ownSite(Req r, State.User user) {
        String s = r.param("s"), n = r.param("n");
        if (s == null || !s.matches("-?\\d+") || n == null || n.trim().isEmpty()) return Routes.error("请选择地点");
        Map<String, Object> site = new LinkedHashMap<>();
        site.put("id", Integer.parseInt(s));
        site.put("txt", n.trim());
        for (String key : new String[]{"longitude", "latitude"}) {
            String value = r.param(key);
            if (value == null || value.isEmpty()) continue;
            site.put(key, value);
            user.fields.put(key, value);
        }
        ownSites.put(user.uid, site);
        return Routes.ok("msg", "设置成功");
    }

    /** The login's place labels: the scenarios, then the user's own place if set. */
    List<Map<String, Object>> localList(State.User user) {
        List<Map<String, Object>> list = new ArrayList<>(Routes.SCENARIOS);
        if (ownSites.containsKey(user.uid)) list.add(ownSites.get(user.uid));
        return list;
    }

    /** attuser.php: the user follows u (once). */
    private Object attUser(Req r, State.User user) {
        String u = r.param("u");
        State.User target = u != null && u.matches("\\d+") ? state.user(Integer.parseInt(u)) : null;
        if (target == null || target.uid == user.uid) return Routes.error("用户不存在");
        List<Integer> list = follows.computeIfAbsent(user.uid, k -> new CopyOnWriteArrayList<>());
        if (!list.contains(target.uid)) list.add(target.uid);
        return Routes.ok("msg", "关注成功");
    }

    private List<Map<String, Object>> users(List<Integer> uids) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int uid : uids) {
            State.User user = state.user(uid);
            if (user != null) list.add(Routes.userinfor(user));
        }
        return list;
    }

    /** The rows from offset "b", at most PAGE of them. */
    static <T> List<T> page(Req r, List<T> rows) {
        String b = r.param("b");
        int from = b != null && b.matches("\\d+") ? Math.min(Integer.parseInt(b), rows.size()) : 0;
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE)));
    }
}

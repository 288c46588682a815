// Stand-in for qiezisocial's question endpoints: the questions that roll on the question page
// (newgetquestion), answers to them (newanswerquestion, handed to the asker as a chat message over
// the socket) and pinned questions (staple, stapleremove, getstaple), held in memory. The questions
// themselves are those asked through newsetquestion (QzProfileRoutes).
// Chat locks: a user sets two lock questions (setquestion); another must answer them (getlock,
// answerquestion) before chatting, unless the owner has none; the owner reads who answered and what
// (getanswerlist, getanswer, the socket's ganswerlist) and accepts (acceptuser), which opens the lock.
// Rolling rule: newgetquestion answers at most "s" questions of type "c" asked by others, newest
// first, each question once for each user; sitegetquestion answers by the same rule, c the place.
package com.dalritec.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class QuestionRoutes {
    /** The lock questions a login offers (LoginEntry.questionlist): sets of two and a title, and single ones. */
    static final Map<String, Object> LOCK_QUESTIONS = Map.of(
            "group", List.of(List.of("你喜欢什么样的人？", "周末一般做什么？", "了解"), List.of("最想去哪里旅行？", "最近在看什么书？", "兴趣")),
            "single", List.of("你的家乡在哪？", "最喜欢的电影是？", "养过宠物吗？", "早起还是晚睡？"));

    record Answer(String time, List<String> answers) {}

    private final State state;
    private final QzProfileRoutes profile;
    /** uid → ids of the questions that have rolled to that user. */
    private final Map<Integer, Set<String>> rolled = new ConcurrentHashMap<>();
    /** uid → ids of the questions that user pinned, newest first. */
    private final Map<Integer, List<String>> pinned = new ConcurrentHashMap<>();
    /** uid → that user's two lock questions. */
    private final Map<Integer, List<String>> locks = new ConcurrentHashMap<>();
    /** owner uid → answering uid → the answers, while the owner has not accepted. */
    private final Map<Integer, Map<Integer, Answer>> answers = new ConcurrentHashMap<>();
    /** owner uid → the uids whose answers the owner accepted. */
    private final Map<Integer, Set<Integer>> accepted = new ConcurrentHashMap<>();

    QuestionRoutes(State state, Map<String, Routes.Route> routes, QzProfileRoutes profile) {
        this.state = state;
        this.profile = profile;
        routes.put("/circular/newgetquestion.php", Routes.signedIn(this::roll));
        routes.put("/circular/sitegetquestion.php", routes.get("/circular/newgetquestion.php"));
        routes.put("/circular/newanswerquestion.php", Routes.signedIn(this::answer));
        routes.put("/circular/staple.php", Routes.signedIn(this::pin));
        routes.put("/circular/stapleremove.php", Routes.signedIn((r, u) -> pins(u.uid).remove(r.param("id"))
                ? Routes.ok("msg", "已取消") : Routes.error("没有钉住该问题")));
        routes.put("/circular/setquestion.php", Routes.signedIn(this::setLock));
        routes.put("/circular/getlock.php", Routes.signedIn(this::getLock));
        routes.put("/circular/answerquestion.php", Routes.signedIn(this::answerLock));
        routes.put("/circular/getanswerlist.php", Routes.signedIn(this::answerList));
        routes.put("/circular/getanswer.php", Routes.signedIn(this::getAnswer));
        routes.put("/circular/acceptuser.php", Routes.signedIn(this::accept));
        state.qzChat.answerers = uid -> answers(uid).keySet();
        routes.put("/circular/getstaple.php", Routes.signedIn((r, u) -> Routes.ok("set", QzProfileRoutes.page(r, entries(pins(u.uid))))));
    }

    QzProfileRoutes.Question question(String id) {
        for (QzProfileRoutes.Question q : profile.questions) if (q.id().equals(id)) return q;
        return null;
    }

    private List<String> pins(int uid) {
        return pinned.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
    }

    private List<Map<String, Object>> entries(List<String> ids) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids) {
            QzProfileRoutes.Question q = question(id);
            if (q != null) list.add(profile.msgEntry(q));
        }
        return list;
    }

    /** newgetquestion.php: c the type, s how many. */
    private Object roll(Req r, State.User user) {
        String c = r.param("c"), s = r.param("s");
        int count = s != null && s.matches("\\d+") ? Integer.parseInt(s) : 6;
        Set<String> seen = rolled.computeIfAbsent(user.uid, k -> ConcurrentHashMap.newKeySet());
        List<Map<String, Object>> set = new ArrayList<>();
        for (int i = profile.questions.size() - 1; i >= 0 && set.size() < count; i--) {
            QzProfileRoutes.Question q = profile.questions.get(i);
            if (q.uid() != user.uid && String.valueOf(q.type()).equals(c) && seen.add(q.id())) set.add(profile.msgEntry(q));
        }
        return Routes.ok("set", set, "speed", 100);
    }

    /** newanswerquestion.php: id the question, a the answer (&lt;txt&gt; or &lt;sound&gt;), sent to the asker. */
    private Object answer(Req r, State.User user) {
        String a = r.param("a");
        if (noAnswer(a)) return Routes.error("请输入回复的答案");
        QzProfileRoutes.Question q = question(r.param("id"));
        if (q == null) return Routes.error("问题不存在");
        State.User asker = state.user(q.uid());
        if (asker == null || asker == user) return Routes.error("不能回答自己的问题");
        if (state.qzChat.sockets != null) state.qzChat.sockets.deliver(user, asker, a.contains("</sound>") ? "gaudio" : "gtxt", a);
        return Routes.ok("msg", "回答成功");
    }

    /** staple.php: pins question id for the user. */
    private Object pin(Req r, State.User user) {
        String id = r.param("id");
        if (question(id) == null) return Routes.error("问题不存在");
        List<String> pins = pins(user.uid);
        pins.remove(id);
        pins.add(0, id);
        return Routes.ok("msg", "已钉住");
    }

    private Map<Integer, Answer> answers(int uid) {
        return answers.computeIfAbsent(uid, k -> new ConcurrentHashMap<>());
    }

    private State.User other(Req r) {
        String u = r.param("u");
        return u != null && u.matches("\\d+") ? state.user(Integer.parseInt(u)) : null;
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty() || text.trim().equals("?");
    }

    /** An answer is a voice clip or a text with more than blanks in its tags. */
    private static boolean noAnswer(String answer) {
        return answer == null || !answer.contains("<sound") && answer.replaceAll("<[^>]*>", "").trim().isEmpty();
    }

    /** setquestion.php: q1 and q2 become the user's lock questions (q3 is sent as "?"). */
    private Object setLock(Req r, State.User user) {
        if (blank(r.param("q1")) || blank(r.param("q2"))) return Routes.error("请设置两个问题");
        locks.put(user.uid, List.of(r.param("q1").trim(), r.param("q2").trim()));
        return Routes.ok("msg", "设置成功");
    }

    /** The lock as LockEntry: infor [{no, txt, answer}], the answers those that by gave. */
    private Map<String, Object> lock(List<String> questions, Answer by) {
        List<Map<String, Object>> infor = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            infor.add(Map.of("no", i + 1, "txt", questions.get(i), "answer", by == null ? "" : by.answers.get(i)));
        }
        return Map.of("type", "question", "infor", infor);
    }

    /** getlock.php: u's lock for the user; accept "yes" when u has none or accepted the user. */
    private Object getLock(Req r, State.User user) {
        State.User owner = other(r);
        if (owner == null) return Routes.error("用户不存在");
        List<String> questions = locks.get(owner.uid);
        boolean open = questions == null || owner == user || accepted.getOrDefault(owner.uid, Set.of()).contains(user.uid);
        if (open) return Routes.ok("accept", "yes");
        return Routes.ok("accept", "no", "lock", lock(questions, answers(owner.uid).get(user.uid)));
    }

    /** answerquestion.php: a1 and a2 answer u's lock; u then sees the user among those who answered. */
    private Object answerLock(Req r, State.User user) {
        State.User owner = other(r);
        if (owner == null || !locks.containsKey(owner.uid)) return Routes.error("对方没有设置问题");
        if (noAnswer(r.param("a1")) || noAnswer(r.param("a2"))) return Routes.error("请填写完整答案");
        answers(owner.uid).put(user.uid, new Answer(QzProfileRoutes.now(), List.of(r.param("a1"), r.param("a2"))));
        state.qzChat.changed(owner.uid);
        return Routes.ok("msg", "已提交，等待对方解锁");
    }

    /** getanswerlist.php: the users who answered my lock, as [{time, userinfor}]. */
    private Object answerList(Req r, State.User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        answers(user.uid).forEach((uid, answer) -> {
            State.User by = state.user(uid);
            if (by != null) list.add(Map.of("time", answer.time, "userinfor", Routes.userinfor(by)));
        });
        return Routes.ok("answerlist", list);
    }

    /** getanswer.php: u's answers to my lock. */
    private Object getAnswer(Req r, State.User user) {
        State.User by = other(r);
        Answer answer = by == null ? null : answers(user.uid).get(by.uid);
        if (answer == null) return Routes.error("没有该用户的回答");
        return Routes.ok("answer", lock(locks.get(user.uid), answer), "userinfor", Routes.userinfor(by));
    }

    /** acceptuser.php: opens my lock for u, who answered it. */
    private Object accept(Req r, State.User user) {
        State.User by = other(r);
        if (by == null || answers(user.uid).remove(by.uid) == null) return Routes.error("没有该用户的回答");
        accepted.computeIfAbsent(user.uid, k -> ConcurrentHashMap.newKeySet()).add(by.uid);
        state.qzChat.changed(user.uid);
        return Routes.ok("msg", "已解锁");
    }
}

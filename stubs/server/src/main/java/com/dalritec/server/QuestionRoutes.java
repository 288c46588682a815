// Stand-in for qiezisocial's question endpoints: the questions that roll on the question page
// (newgetquestion), answers to them (newanswerquestion, handed to the asker as a chat message over
// the socket) and pinned questions (staple, stapleremove, getstaple), held in memory. The questions
// themselves are those asked through newsetquestion (QzProfileRoutes).
// Rolling rule: newgetquestion answers at most "s" questions of type "c" asked by others, newest
// first, each question once for each user.
package com.dalritec.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class QuestionRoutes {
    private final State state;
    private final QzProfileRoutes profile;
    /** uid → ids of the questions that have rolled to that user. */
    private final Map<Integer, Set<String>> rolled = new ConcurrentHashMap<>();
    /** uid → ids of the questions that user pinned, newest first. */
    private final Map<Integer, List<String>> pinned = new ConcurrentHashMap<>();

    QuestionRoutes(State state, Map<String, Routes.Route> routes, QzProfileRoutes profile) {
        this.state = state;
        this.profile = profile;
        routes.put("/circular/newgetquestion.php", Routes.signedIn(this::roll));
        routes.put("/circular/newanswerquestion.php", Routes.signedIn(this::answer));
        routes.put("/circular/staple.php", Routes.signedIn(this::pin));
        routes.put("/circular/stapleremove.php", Routes.signedIn((r, u) -> pins(u.uid).remove(r.param("id"))
                ? Routes.ok("msg", "已取消") : Routes.error("没有钉住该问题")));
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
        if (a == null || a.replaceAll("<[^>]*>", "").trim().isEmpty() && !a.contains("<sound")) return Routes.error("请输入回复的答案");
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
}

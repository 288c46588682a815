// Stand-in for the backend's chat endpoints (social): the black list with block-and-report, the AI reply hint, greeting hints, the operator tool's user lists, and the
// translation service the app calls through TransApi (a plain stand-in: it marks the text with the
// target language instead of translating it). Message ids come from getid.php (Routes),
// chat media go up through uploadmedia.php (HomeExplore).
package com.dalritec.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ChatRoutes {
    /** Users per page of getrealuserlist.php. */
    static final int PAGE = 20;
    private final State state;

    ChatRoutes(State state, Map<String, Routes.Route> routes) {
        this.state = state;
        routes.put("/ddbx/addblack.php", Routes.signedIn((r, u) -> block(r, u, null)));
        routes.put("/ddbx/addblackandreport.php", Routes.signedIn((r, u) -> block(r, u, r.param("t"))));
        routes.put("/ddbx/getai.php", Routes.signedIn(this::aiHint));
        routes.put("/ddbx/getpmtipspro.php", Routes.signedIn(this::greetingHints));
        routes.put("/ddbx/getrealuserlist.php", Routes.signedIn(this::allUsers));
        routes.put("/ddbx/getuserbynick.php", Routes.signedIn(this::searchUsers));
        routes.put("/ddbx/getoperuserlist.php", Routes.signedIn((r, u) -> Routes.ok("list", infors(state.chat.personas(u.uid)))));
        routes.put("/api/trans/vip/translate", this::translate);
    }

    private Object block(Req r, State.User user, String reason) {
        State.User other = user(r.param("u"));
        if (other == null || other == user) return Routes.error("用户不存在");
        state.chat.block(user.uid, other.uid, reason);
        return Routes.ok("msg", reason == null ? "已阻止" : "已举报并阻止");
    }

    /** The AI service is not rebuilt: the hint suggests asking the other user about themselves. */
    private Object aiHint(Req r, State.User user) {
        State.User other = user(r.param("u"));
        if (other == null) return Routes.error("用户不存在");
        Object nick = Routes.userinfor(other).get("nick");
        return Routes.ok("infor", Map.of("content", "问问" + nick + "最近在忙什么"));
    }

    /** Openers for a first message to user u, naming them. */
    private Object greetingHints(Req r, State.User user) {
        State.User other = user(r.param("u"));
        if (other == null) return Routes.error("用户不存在");
        Object nick = Routes.userinfor(other).get("nick");
        return Routes.ok("list", List.of("你好，" + nick, nick + "，在做什么呢？", "很高兴认识你，" + nick));
    }

    /** Every real user (no operator persona), PAGE at a time from offset b. */
    private Object allUsers(Req r, State.User user) {
        List<State.User> real = new ArrayList<>();
        for (State.User u : state.users().values()) if (!state.chat.isPersona(u.uid)) real.add(u);
        int begin = r.param("b") == null ? 0 : Math.max(0, Integer.parseInt(r.param("b")));
        return Routes.ok("list", infors(real.subList(Math.min(begin, real.size()), Math.min(begin + PAGE, real.size()))));
    }

    /** Users whose nick contains n. */
    private Object searchUsers(Req r, State.User user) {
        String nick = r.param("n");
        List<State.User> found = new ArrayList<>();
        for (State.User u : state.users().values()) {
            Object n = u.fields.get("nick");
            if (nick != null && !nick.isEmpty() && n != null && n.toString().contains(nick)) found.add(u);
        }
        return Routes.ok("list", infors(found));
    }

    private Object translate(Req r) {
        String query = r.param("q") == null ? "" : r.param("q");
        String to = r.param("to") == null ? "zh" : r.param("to");
        return Map.of("from", r.param("from") == null ? "auto" : r.param("from"), "to", to,
                "trans_result", List.of(Map.of("src", query, "dst", "[" + to + "] " + query)));
    }

    private State.User user(String uid) {
        return uid != null && uid.matches("\\d+") ? state.user(Integer.parseInt(uid)) : null;
    }

    private static List<Map<String, Object>> infors(List<State.User> users) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.User u : users) list.add(Routes.userinfor(u));
        return list;
    }
}

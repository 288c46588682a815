// Stand-in backend: qiezisocial's friends and chat media. Holds friend requests, friends and black
// lists; answers searchuser, applyfriend, addfriend, removefriend, addblack and uploadmedia, and
// tells the socket (Sockets) whose lists changed. The chat frames themselves go through Sockets.
package com.dalritec.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class QzChatRoutes {
    /** The source texts of a request, by FriendModel.applyFriend's "from" code. */
    private static final Map<String, String> SOURCES = Map.of("1", "通过搜索添加", "2", "通过找人添加", "3", "通过语音匹配添加", "4", "通过二维码添加");

    /** The host prefix ChatActivity strips from a chat media URL. */
    private static final String CHAT_MEDIA = "http://media.example/chat-pic/";

    private final State state;
    /** uid → friends' uids. */
    private final Map<Integer, Set<Integer>> friends = new ConcurrentHashMap<>();
    /** uid → requests to that user: applicant's uid → source text. */
    private final Map<Integer, Map<Integer, String>> requests = new ConcurrentHashMap<>();
    /** uid → uids that user has blacklisted. */
    private final Map<Integer, Set<Integer>> blacks = new ConcurrentHashMap<>();
    /** qiezisocial's socket, which sends a user the lists when they change. */
    Sockets sockets;

    QzChatRoutes(State state, Map<String, Routes.Route> routes) {
        this.state = state;
        state.qzChat = this;
        routes.put("/circular/searchuser.php", this::searchUser);
        routes.put("/circular/applyfriend.php", signedIn(this::applyFriend));
        routes.put("/circular/addfriend.php", signedIn(this::addFriend));
        routes.put("/circular/removefriend.php", signedIn(this::removeFriend));
        routes.put("/circular/addblack.php", signedIn(this::addBlack));
        routes.put("/circular/uploadmedia.php", r -> r.user() == null ? Routes.error("请先登录") : uploadMedia(r));
    }

    private interface UserRoute {
        Object answer(Req r, State.User me, State.User other);
    }

    /** Runs route for the session's user and the other user, named by "u". */
    private Routes.Route signedIn(UserRoute route) {
        return r -> {
            State.User me = r.user();
            if (me == null) return Routes.error("请先登录");
            String u = r.param("u");
            State.User other = u != null && u.matches("\\d+") ? state.user(Integer.parseInt(u)) : null;
            if (other == null || other == me) return Routes.error("用户不存在");
            return route.answer(r, me, other);
        };
    }

    public Set<Integer> friends(int uid) {
        return friends.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }

    public Map<Integer, String> requests(int uid) {
        return requests.computeIfAbsent(uid, k -> new ConcurrentHashMap<>());
    }

    public Set<Integer> blacks(int uid) {
        return blacks.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }

    /** searchuser.php: s is a phone number or a uid; the answer is the user's fields, flat. */
    private Object searchUser(Req r) {
        String s = r.param("s") == null ? "" : r.param("s").trim();
        State.User found = state.user(s);
        if (found == null && s.matches("\\d{1,9}")) found = state.user(Integer.parseInt(s));
        if (found == null) return Routes.error("没有找到该用户");
        Map<String, Object> answer = Routes.ok("msg", "找到了");
        answer.putAll(Routes.userinfor(found));
        State.User me = r.user();
        answer.put("friend", me != null && friends(me.uid).contains(found.uid) ? "yes" : "no");
        return answer;
    }

    private Object applyFriend(Req r, State.User me, State.User other) {
        if (friends(me.uid).contains(other.uid)) return Routes.error("你们已经是好友了");
        if (blacks(other.uid).contains(me.uid)) return Routes.error("对方拒绝了你的申请");
        requests(other.uid).put(me.uid, SOURCES.getOrDefault(String.valueOf(r.param("from")), "通过搜索添加"));
        changed(other.uid);
        return Routes.ok("msg", "好友申请已发送");
    }

    /** addfriend.php: accepts the request u sent. */
    private Object addFriend(Req r, State.User me, State.User other) {
        if (requests(me.uid).remove(other.uid) == null) return Routes.error("没有该好友申请");
        friends(me.uid).add(other.uid);
        friends(other.uid).add(me.uid);
        changed(other.uid);
        return Routes.ok("msg", "已添加好友");
    }

    private Object removeFriend(Req r, State.User me, State.User other) {
        friends(me.uid).remove(other.uid);
        friends(other.uid).remove(me.uid);
        changed(other.uid);
        return Routes.ok("msg", "已删除好友");
    }

    /** addblack.php: ends a friendship and any requests between the two, and refuses u's messages. */
    private Object addBlack(Req r, State.User me, State.User other) {
        blacks(me.uid).add(other.uid);
        requests(me.uid).remove(other.uid);
        requests(other.uid).remove(me.uid);
        removeFriend(r, me, other);
        return Routes.ok("msg", "已加入黑名单");
    }

    /**
     * uploadmedia.php: keeps each "file[]" and answers att [{file, extra}] in their order, file a
     * URL under the chat media host the app downloads from (its HTTP client sends it here).
     */
    private Object uploadMedia(Req r) {
        if (r.files.isEmpty()) return Routes.error("请选择文件");
        String extra = r.param("e") == null ? "" : r.param("e");
        List<Map<String, Object>> att = new ArrayList<>();
        for (Req.Upload upload : r.files) att.add(Map.of("file", CHAT_MEDIA + state.saveFile("chat", upload.name(), upload.bytes()), "extra", extra));
        return Routes.ok("msg", "上传成功", "att", att);
    }

    /** The socket's lists of uid, by act: friends, requests to them, answers (none are held). */
    Map<String, List<Map<String, Object>>> lists(int uid) {
        Map<String, List<Map<String, Object>>> lists = new LinkedHashMap<>();
        lists.put("gfriendlist", users(friends(uid), Map.of()));
        lists.put("gapplylist", users(requests(uid).keySet(), requests(uid)));
        lists.put("ganswerlist", List.of());
        return lists;
    }

    private List<Map<String, Object>> users(Set<Integer> uids, Map<Integer, String> sources) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (int uid : uids) {
            Map<String, Object> user = Routes.userinfor(state.user(uid));
            user.put("source", sources.getOrDefault(uid, ""));
            user.put("remark", "");
            users.add(user);
        }
        return users;
    }

    private void changed(int uid) {
        if (sockets != null) sockets.sendLists(uid);
    }
}

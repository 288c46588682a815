// Stand-in for social's settings endpoints: the feed filters and the auto-recommend and AI chat
// switches, feedback and help questions, moving the account to another phone (a code to each
// number, written to the log like yzm.php), the black list ChatState holds, and deleting the account.
package com.dalritec.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SettingRoutes {
    /** A new user's switches: no filter (1 and 2 mean off), recommendations on, AI chat off. */
    static final Map<String, Object> DEFAULTS = Map.of("scumbag", 1, "content", 2, "autorecom", "yes", "autotalk", "no");
    private final State state;
    /** Each user's switches as getfilter.php names them: scumbag, content, autorecom, autotalk. */
    public final Map<Integer, Map<String, Object>> settings = new ConcurrentHashMap<>();
    /** Feedback (pubback.php) and help questions (pubhelp.php): uid, text and, for help, a picture. */
    public final List<Map<String, Object>> feedback = new CopyOnWriteArrayList<>(), help = new CopyOnWriteArrayList<>();

    SettingRoutes(State state, Map<String, Routes.Route> routes) {
        this.state = state;
        state.settings = this;
        routes.put("/ddbx/getfilter.php", Routes.signedIn(this::getFilter));
        routes.put("/ddbx/setfilter.php", Routes.signedIn(this::setFilter));
        routes.put("/ddbx/setautorecom.php", Routes.signedIn((r, u) -> setSwitch(r, u, "autorecom")));
        routes.put("/ddbx/setautotalk.php", Routes.signedIn((r, u) -> setSwitch(r, u, "autotalk")));
        routes.put("/ddbx/pubback.php", Routes.signedIn((r, u) -> publish(r, u, feedback)));
        routes.put("/ddbx/pubhelp.php", Routes.signedIn((r, u) -> publish(r, u, help)));
        routes.put("/ddbx/changemobilecode.php", Routes.signedIn(this::changeCode));
        routes.put("/ddbx/changemobile.php", Routes.signedIn(this::changePhone));
        routes.put("/ddbx/blacklist.php", Routes.signedIn(this::blackList));
        routes.put("/ddbx/delblack.php", Routes.signedIn(this::delBlack));
        routes.put("/ddbx/disuser.php", Routes.signedIn(this::disUser));
    }

    public Map<String, Object> settings(State.User user) {
        return settings.computeIfAbsent(user.uid, k -> new ConcurrentHashMap<>(DEFAULTS));
    }

    private Object getFilter(Req r, State.User user) {
        Map<String, Object> answer = Routes.ok();
        answer.putAll(settings(user));
        return answer;
    }

    /** setfilter.php: s the low-quality filter (2 on, 1 off), c the photos-only filter (1 on, 2 off). */
    private Object setFilter(Req r, State.User user) {
        String s = r.param("s"), c = r.param("c");
        if (s == null || c == null || !(s + c).matches("[12]{2}")) return Routes.error("参数错误");
        settings(user).put("scumbag", Integer.parseInt(s));
        settings(user).put("content", Integer.parseInt(c));
        return Routes.ok("msg", "设置成功");
    }

    /** t is "yes" or "no". */
    private Object setSwitch(Req r, State.User user, String name) {
        String t = r.param("t");
        if (!"yes".equals(t) && !"no".equals(t)) return Routes.error("参数错误");
        settings(user).put(name, t);
        return Routes.ok("msg", "设置成功");
    }

    /** t the text; pubhelp.php may carry a picture as file[]. */
    private Object publish(Req r, State.User user, List<Map<String, Object>> into) {
        String text = r.param("t");
        if (text == null || text.trim().isEmpty()) return Routes.error("请输入内容");
        String pic = r.files.isEmpty() ? "" : state.saveFile("help", r.files.get(0).name(), r.files.get(0).bytes());
        into.add(Map.of("uid", user.uid, "text", text, "pic", pic));
        return Routes.ok("msg", "提交成功，感谢您的反馈");
    }

    /** changemobilecode.php: t "old" sends a code to the user's own number m, "new" to an unused number m. */
    private Object changeCode(Req r, State.User user) {
        String phone = r.param("m");
        boolean old = "old".equals(r.param("t"));
        if (old && !user.phone.equals(phone)) return Routes.error("手机号不正确");
        if (!old && state.user(phone) != null) return Routes.error("该手机号已注册");
        String code = state.newCode(phone);
        if (code == null) return Routes.error("请输入正确的手机号");
        return Routes.ok("msg", "验证码已发送");
    }

    /** changemobile.php: om and ov the old number and its code, nm and nv the new number and its code. */
    private Object changePhone(Req r, State.User user) {
        String phone = r.param("nm"), oldCode = r.param("ov"), newCode = r.param("nv");
        if (!user.phone.equals(r.param("om"))) return Routes.error("原手机号不正确");
        if (phone == null || state.user(phone) != null) return Routes.error("该手机号已注册");
        if (oldCode == null || newCode == null || !oldCode.equals(state.lastCode(user.phone)) || !newCode.equals(state.lastCode(phone))) {
            return Routes.error("验证码错误");
        }
        state.useCode(user.phone, oldCode);
        state.useCode(phone, newCode);
        state.changePhone(user, phone);
        return Routes.ok("msg", "手机号已更换，请重新登录");
    }

    /** blacklist.php: the users user blocks, a page from offset b. */
    private Object blackList(Req r, State.User user) {
        List<Map<String, Object>> black = new ArrayList<>();
        for (int uid : state.chat.blocked(user.uid)) {
            State.User other = state.user(uid);
            if (other != null) black.add(Routes.userinfor(other));
        }
        return Routes.ok("black", QzProfileRoutes.page(r, black));
    }

    private Object delBlack(Req r, State.User user) {
        String u = r.param("u");
        if (u == null || !u.matches("\\d+") || !state.chat.blocked(user.uid).remove(Integer.parseInt(u))) return Routes.error("该用户不在黑名单中");
        return Routes.ok("msg", "已移出黑名单");
    }

    private Object disUser(Req r, State.User user) {
        state.deleteUser(user);
        settings.remove(user.uid);
        return Routes.ok("msg", "账号已注销");
    }
}

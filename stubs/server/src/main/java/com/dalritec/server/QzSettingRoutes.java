// Stand-in backend: qiezisocial's settings. Answers cmyzm and changemobile (a code to each number,
// then the account moves to the new number), blacklist and remblack (the black lists QzChatRoutes
// holds), and the push vendors' token calls, keeping each user's token by vendor.
package com.dalritec.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QzSettingRoutes {
    private final State state;

    QzSettingRoutes(State state, Map<String, Routes.Route> routes) {
        this.state = state;
        routes.put("/circular/cmyzm.php", routes.get("/circular/yzm.php"));
        routes.put("/circular/changemobile.php", Routes.signedIn(this::changeMobile));
        routes.put("/circular/blacklist.php", Routes.signedIn(this::blackList));
        routes.put("/circular/remblack.php", Routes.signedIn(this::removeBlack));
        for (String vendor : new String[]{"getui", "huawei", "vivo", "oppo"}) {
            routes.put("/circular/" + vendor + "token.php", Routes.signedIn((r, u) -> pushToken(r, u, vendor)));
        }
    }

    /** changemobile.php: o and t are the old number and its code, m and v the new number and its code. */
    private Object changeMobile(Req r, State.User me) {
        String phone = r.param("m");
        if (!me.phone.equals(r.param("o"))) return Routes.error("原手机号不正确");
        if (phone == null || state.user(phone) != null) return Routes.error("该手机号已注册");
        if (!state.useCode(me.phone, r.param("t")) || !state.useCode(phone, r.param("v"))) return Routes.error("验证码错误");
        state.changePhone(me, phone);
        return Routes.ok("msg", "手机号已更换", "token", me.token);
    }

    private Object blackList(Req r, State.User me) {
        List<Map<String, Object>> black = new ArrayList<>();
        for (int uid : state.qzChat.blacks(me.uid)) {
            black.add(Map.of("uid", String.valueOf(uid), "userinfor", Routes.userinfor(state.user(uid))));
        }
        return Routes.ok("msg", "", "black", black);
    }

    private Object removeBlack(Req r, State.User me) {
        String u = r.param("u");
        if (u == null || !u.matches("\\d+") || !state.qzChat.blacks(me.uid).remove(Integer.parseInt(u))) return Routes.error("该用户不在黑名单中");
        return Routes.ok("msg", "已移出黑名单");
    }

    static Object pushToken(Req r, State.User me, String vendor) {
        String token = r.param("token");
        if (token == null || token.isEmpty()) return Routes.error("token为空");
        me.fields.put(vendor + "token", token);
        return Routes.ok("msg", "");
    }
}

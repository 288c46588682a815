// Stand-in for the apps' backend endpoints: social's /ddbx/*.php (and /getid.php) and
// qiezisocial's /circular/*.php, each a route from the URL path to a handler that answers the JSON
// the app parses. A logged-in request is known by its session cookie (set by smslogin/alogin).
package com.dalritec.server;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

class Routes {
    interface Route {
        Object answer(Req r) throws IOException;
    }

    /** The avatar every new user has until they upload one; social's RegisterFt knows it by "face/wwh". */
    static final String DEFAULT_FACE = "face/wwh.png";
    /** The version checkversion.php names as the latest: the one the social app carries. */
    static final String LATEST_VERSION = "2.2.7";
    /** social: the purposes SelectAimFt offers, sent with each login. */
    static final List<String> AIMS = List.of("聊天", "寻找一段长期关系", "约会");
    /** qiezisocial: LoginEntry.Scenarios lists (id, txt) sent with each login. */
    static final List<Map<String, Object>> SCENARIOS = List.of(
            Map.of("id", 1, "txt", "校园"), Map.of("id", 2, "txt", "职场"), Map.of("id", 3, "txt", "附近"));
    static final List<Map<String, Object>> HOT_PLACES = List.of(
            Map.of("id", 11, "txt", "图书馆"), Map.of("id", 12, "txt", "食堂"), Map.of("id", 13, "txt", "操场"));
    /** qiezisocial: getcollege1.php's list (CollegeEntry: id, name) for the A–Z picker. */
    static final List<Map<String, Object>> COLLEGES = List.of(
            Map.of("id", 1, "name", "北京大学"), Map.of("id", 2, "name", "清华大学"),
            Map.of("id", 3, "name", "复旦大学"), Map.of("id", 4, "name", "浙江大学"),
            Map.of("id", 5, "name", "南京大学"), Map.of("id", 6, "name", "武汉大学"),
            Map.of("id", 7, "name", "中山大学"), Map.of("id", 8, "name", "四川大学"));

    final Map<String, Route> routes = new HashMap<>();
    private final State state;
    private final QzProfileRoutes qzProfile;
    private final SquareRoutes square;

    Routes(State state) {
        this.state = state;
        for (String app : new String[]{"/ddbx/", "/circular/"}) {
            routes.put(app + "yzm.php", this::getCode);
            routes.put(app + "smslogin.php", this::smsLogin);
            routes.put(app + "alogin.php", this::autoLogin);
            routes.put(app + "modify.php", signedIn(this::modify));
        }
        // social
        routes.put("/ddbx/setuserprofile.php", signedIn((r, u) -> setProfile(r, u, "nick", "sex")));
        routes.put("/ddbx/getuser.php", this::getUser);
        routes.put("/ddbx/checkversion.php", r -> ok("ver", LATEST_VERSION));
        routes.put("/getid.php", r -> ok("id", String.valueOf(state.nextId())));
        state.explore.routes(routes);
        state.stories.routes(routes);
        new ContentRoutes(state, routes);
        new PushRoutes(routes);
        new ChatRoutes(state, routes);
        new LabelRoutes(state, routes);
        new ProfileRoutes(state, routes);
        new MediaRoutes(state, routes);
        new SettingRoutes(state, routes);
        // qiezisocial
        routes.put("/circular/modifynew.php", signedIn((r, u) -> setProfile(r, u, "n", "s")));
        routes.put("/circular/getcollege1.php", r -> ok("data", COLLEGES));
        routes.put("/circular/getid.php", routes.get("/getid.php"));
        QzChatRoutes chat = new QzChatRoutes(state, routes);
        qzProfile = new QzProfileRoutes(state, routes, chat);
        new QzHomeRoutes(state, routes);
        new QuestionRoutes(state, routes, qzProfile);
        new FaceRoutes(state, routes);
        square = new SquareRoutes(state, routes);
        new QzSettingRoutes(state, routes);
        new QzGchatRoutes(state, routes);
    }

    static Map<String, Object> ok(Object... keysAndValues) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("stat", "ok");
        for (int i = 0; i < keysAndValues.length; i += 2) answer.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return answer;
    }

    static Map<String, Object> error(String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("stat", "error");
        answer.put("msg", msg);
        return answer;
    }

    /** Runs route for the session's user; without a session the answer is an error. */
    static Route signedIn(BiFunction<Req, State.User, Object> route) {
        return r -> {
            State.User user = r.user();
            return user == null ? error("请先登录") : route.apply(r, user);
        };
    }

    /** The user as both apps' UserEntry reads it: uid, the profile fields held, defaults, and social's label chips. */
    static Map<String, Object> userinfor(State.User user) {
        Map<String, Object> infor = new LinkedHashMap<>();
        infor.put("nick", "");
        infor.put("sex", "");
        infor.put("object", "");
        infor.put("face", DEFAULT_FACE);
        infor.put("pic", List.of());
        infor.put("online", false);
        infor.put("introduction", "");
        infor.put("city", "");
        infor.putAll(user.fields);
        infor.put("labelview", user.state().labels.labelView(user));
        infor.put("uid", user.uid);
        return infor;
    }

    private Object getCode(Req r) {
        String phone = r.param("m");
        String code = state.newCode(phone);
        if (code == null) return error("请输入正确的手机号");
        // social toasts msg and then its own "sent" text; qiezisocial toasts only msg.
        return r.qz() ? ok("msg", "验证码已发送") : ok();
    }

    private Object smsLogin(Req r) {
        State.User user = state.smsLogin(r.param("m"), r.param("v"));
        return user == null ? error("验证码错误") : login(r, user);
    }

    private Object autoLogin(Req r) {
        State.User user = state.byToken(r.param("m"), r.param("t"));
        return user == null ? error("登录已失效，请重新登录") : login(r, user);
    }

    /** Starts a session and answers the app's LoginEntry. */
    private Object login(Req r, State.User user) {
        for (String key : new String[]{"longitude", "latitude"}) {
            String value = r.param(key);
            if (value != null && !value.isEmpty()) user.fields.put(key, value);
        }
        r.startSession(user);
        if (r.qz()) qzProfile.signIn(user);
        Map<String, Object> entry = ok("token", user.token, "userinfor", userinfor(user));
        if (r.qz()) {
            // step 1: nick, sex or an own avatar missing, so the app opens CompleteInfoActivity.
            boolean complete = user.fields.containsKey("nick") && user.fields.containsKey("sex") && user.fields.containsKey("face");
            entry.put("step", complete ? 0 : 1);
            entry.put("scenarioslist", SCENARIOS);
            entry.put("locallist", qzProfile.localList(user));
            entry.put("sitelist", square.sites(user));
            entry.put("hotlocal", HOT_PLACES);
            entry.put("labellist", QzProfileRoutes.LABELS);
            entry.put("careerlist", QzProfileRoutes.CAREERS);
            entry.put("questionlist", QuestionRoutes.LOCK_QUESTIONS);
        } else {
            entry.put("objectlist", AIMS);
        }
        return entry;
    }

    /** modify.php: k names the field, v its value; k=face takes the uploaded file instead. */
    private Object modify(Req r, State.User user) {
        String key = r.param("k");
        String value = r.param("v");
        if ("face".equals(key)) {
            if (r.files.isEmpty()) return error("请选择头像");
            user.fields.put("face", save(r.files.get(0)));
        } else if (key == null || key.isEmpty() || value == null) {
            return error("参数错误");
        } else {
            user.fields.put(key, value);
        }
        return ok("msg", "修改成功", "userinfor", userinfor(user));
    }

    /** Sets nick and sex from the named fields, and the avatar from an uploaded file if any. */
    private Object setProfile(Req r, State.User user, String nickField, String sexField) {
        String nick = r.param(nickField);
        String sex = r.param(sexField);
        if (nick == null || nick.trim().isEmpty() || sex == null || sex.isEmpty()) return error("请填写昵称和性别");
        user.fields.put("nick", nick.trim());
        user.fields.put("sex", sex);
        if (!r.files.isEmpty()) user.fields.put("face", save(r.files.get(0)));
        return ok("msg", "保存成功", "userinfor", userinfor(user));
    }

    private Object getUser(Req r) {
        String uid = r.param("u");
        State.User user = uid != null && uid.matches("\\d+") ? state.user(Integer.parseInt(uid)) : null;
        return user == null ? error("用户不存在") : ok("userinfor", userinfor(user));
    }

    private String save(Req.Upload upload) {
        return state.saveFile("face", upload.name(), upload.bytes());
    }
}

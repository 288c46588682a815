// Stand-in for social's media endpoints: published media sets (pictures or videos), visits and the
// browsing history, ratings, pay orders (a plain stand-in for the pay services: no payment is taken,
// so every order stays unpaid), the creator centre's play counts and audience portrait, gold beans,
// and the set the feed's media card shows.
package com.dalritec.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class MediaRoutes {
    /** Entries a page of the list endpoints holds; the app takes an empty page as the end. */
    static final int PAGE = 10;
    /** Days playinfor.php reports, the latest (today) first: the data centre shows up to 90. */
    static final int DAYS = 90;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** What the media endpoints hold; tests read it through State.media. */
    public static class Store {
        /** Every published media set, oldest first, as getcontent.php answers it (without the viewer's pay state). */
        public final List<Map<String, Object>> contents = new CopyOnWriteArrayList<>();
        /** Each user's visits: content id to the time of the latest visit. */
        public final Map<Integer, Map<Long, LocalDateTime>> visits = new ConcurrentHashMap<>();
        /** Content ids each user took off the unvisited list. */
        public final Map<Integer, Set<Long>> hidden = new ConcurrentHashMap<>();
        /** Each user's ratings: content id to level 1-5. */
        public final Map<Integer, Map<Long, Integer>> levels = new ConcurrentHashMap<>();
        /** Pay orders by trade number: content id, uid, pay type and whether it was paid. */
        public final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
        /** Each user's gold-bean ledger, newest first: add, text, time. */
        public final Map<Integer, List<Map<String, Object>>> beans = new ConcurrentHashMap<>();
        /** Exchange requests: uid and the beans asked for. */
        public final List<Map<String, Object>> exchanges = new CopyOnWriteArrayList<>();

        /** Set ids: small, since the app sends a set's id as an Int when rating it. */
        private final AtomicInteger ids = new AtomicInteger(1000);

        /** Publishes a free media set of user's files (stored paths); "video" files make a video set. */
        public synchronized Map<String, Object> publish(State state, State.User user, List<String> paths, String type) {
            long id = ids.incrementAndGet();
            List<Map<String, Object>> media = new ArrayList<>();
            for (String path : paths) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", String.valueOf(state.nextId()));
                m.put("userid", user.uid);
                m.put("type", type);
                m.put("org", path);
                m.put("thum", path);
                m.put("extra", path);
                m.put("pay", "free");
                media.add(m);
            }
            Map<String, Object> content = new ConcurrentHashMap<>();
            content.put("id", id);
            content.put("uid", user.uid);
            content.put("text", "");
            content.put("stat", "审核中");
            content.put("pay", "free");
            content.put("fee", "0");
            content.put("created", System.currentTimeMillis() / 1000);
            content.put("date", LocalDate.now().toString());
            content.put("media", media);
            contents.add(content);
            return content;
        }

        public Map<String, Object> content(long id) {
            for (Map<String, Object> c : contents) if (((Number) c.get("id")).longValue() == id) return c;
            return null;
        }

        /** The user's beans: the sum of the ledger. */
        public int beanSum(int uid) {
            return beans.getOrDefault(uid, List.of()).stream().mapToInt(b -> ((Number) b.get("add")).intValue()).sum();
        }

        /** Adds a line at the top of uid's ledger. */
        public void addBeans(int uid, int add, String text) {
            beans.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>())
                    .add(0, new LinkedHashMap<>(Map.of("add", add, "text", text, "time", LocalDateTime.now().format(TIME))));
        }
    }

    private final State state;
    private final Store store;

    MediaRoutes(State state, Map<String, Routes.Route> routes) {
        this.state = state;
        this.store = state.media;
        state.mediaRoutes = this;
        routes.put("/ddbx/pubcontent.php", Routes.signedIn(this::publish));
        routes.put("/ddbx/getmycontent.php", Routes.signedIn((r, u) -> page(r, mine(u), c -> entry(c, u))));
        routes.put("/ddbx/getmycontentbydate.php", Routes.signedIn(this::byDate));
        routes.put("/ddbx/getcontent.php", Routes.signedIn(this::getContent));
        routes.put("/ddbx/delcontent.php", Routes.signedIn((r, u) -> delete(u, ids(r.param("id")))));
        routes.put("/ddbx/delallmycontent.php", Routes.signedIn((r, u) -> delete(u, mine(u).stream().map(MediaRoutes::id).toList())));
        routes.put("/ddbx/visitcontent.php", Routes.signedIn(this::visit));
        routes.put("/ddbx/getmyvisit.php", Routes.signedIn(this::visitList));
        routes.put("/ddbx/delvisit.php", Routes.signedIn(this::delVisit));
        routes.put("/ddbx/getmyunvisit.php", Routes.signedIn(this::unvisited));
        routes.put("/ddbx/delunvisit.php", Routes.signedIn(this::delUnvisited));
        routes.put("/ddbx/getlever.php", Routes.signedIn(this::getLevel));
        routes.put("/ddbx/setlevel.php", Routes.signedIn(this::setLevel));
        routes.put("/ddbx/createorder.php", Routes.signedIn(this::createOrder));
        routes.put("/ddbx/aliorderquerynew.php", Routes.signedIn((r, u) -> checkOrder(r.param("result"))));
        routes.put("/ddbx/wxorderquerynew.php", Routes.signedIn((r, u) -> checkOrder(r.param("tradeno"))));
        routes.put("/ddbx/playinfor.php", Routes.signedIn(this::playInfo));
        routes.put("/ddbx/getuserportrait.php", Routes.signedIn(this::portrait));
        routes.put("/ddbx/getjingdou.php", Routes.signedIn((r, u) -> Routes.ok("jdsum", store.beanSum(u.uid), "list", store.beans.getOrDefault(u.uid, List.of()))));
        routes.put("/ddbx/changejindou.php", Routes.signedIn(this::exchange));
    }

    public static long id(Map<String, Object> content) {
        return ((Number) content.get("id")).longValue();
    }

    private static List<Long> ids(String list) {
        if (list == null || list.isEmpty()) return List.of();
        return Arrays.stream(list.split(",")).filter(s -> s.matches("\\d+")).map(Long::parseLong).toList();
    }

    private static int param(Req r, String name) {
        String value = r.param(name);
        return value != null && value.matches("\\d{1,9}") ? Integer.parseInt(value) : 0;
    }

    /** The user's media sets, newest first. */
    private List<Map<String, Object>> mine(State.User user) {
        List<Map<String, Object>> list = new ArrayList<>(store.contents.stream().filter(c -> c.get("uid").equals(user.uid)).toList());
        java.util.Collections.reverse(list);
        return list;
    }

    /** The page at offset b of list, each answered by entry. */
    private static Object page(Req r, List<Map<String, Object>> list, Function<Map<String, Object>, Map<String, Object>> entry) {
        int b = Math.min(param(r, "b"), list.size());
        return Routes.ok("list", list.subList(b, Math.min(b + PAGE, list.size())).stream().map(entry).toList());
    }

    /** A media set as HomeMediaEntry reads it for viewer: its owner, counters and pay state. */
    private Map<String, Object> entry(Map<String, Object> content, State.User viewer) {
        Map<String, Object> e = new LinkedHashMap<>(content);
        State.User owner = state.user((Integer) content.get("uid"));
        if (owner != null) e.put("userinfor", Routes.userinfor(owner));
        int played = (int) store.visits.values().stream().filter(v -> v.containsKey(id(content))).count();
        e.put("played", played);
        e.put("playcount", played);
        boolean locked = "want".equals(content.get("pay")) && !owner(content, viewer) && !paid(content, viewer);
        e.put("pay", locked ? "want" : "free");
        List<Map<String, Object>> media = new ArrayList<>();
        int i = 0;
        for (Object m : (List<?>) content.get("media")) {
            Map<String, Object> item = new LinkedHashMap<>((Map<String, Object>) m);
            // The first two pictures or segments of a locked set stay free to see.
            item.put("pay", locked && i++ > 1 ? "want" : "free");
            item.put("fee", content.get("fee"));
            media.add(item);
        }
        e.put("media", media);
        return e;
    }

    private static boolean owner(Map<String, Object> content, State.User user) {
        return content.get("uid").equals(user.uid);
    }

    private boolean paid(Map<String, Object> content, State.User user) {
        return store.orders.values().stream().anyMatch(o -> o.get("uid").equals(user.uid)
                && o.get("id").equals(String.valueOf(id(content))) && Boolean.TRUE.equals(o.get("paid")));
    }

    /** pubcontent.php: each file[] part becomes one picture (or video) of a new set. */
    private Object publish(Req r, State.User user) {
        if (r.files.isEmpty()) return Routes.error("请选择图片或视频");
        List<String> paths = new ArrayList<>();
        boolean video = false;
        for (Req.Upload upload : r.files) {
            String name = String.valueOf(upload.name()).toLowerCase();
            video |= name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mov");
            paths.add(state.saveFile("media", upload.name(), upload.bytes()));
        }
        Map<String, Object> content = store.publish(state, user, paths, video ? "video" : "pic");
        return Routes.ok("msg", "上传成功", "record", entry(content, user));
    }

    /** getmycontentbydate.php: the user's sets grouped by day, newest first. */
    private Object byDate(Req r, State.User user) {
        Map<String, List<Map<String, Object>>> days = new TreeMap<>(Comparator.reverseOrder());
        for (Map<String, Object> c : mine(user)) days.computeIfAbsent((String) c.get("date"), k -> new ArrayList<>()).add(entry(c, user));
        List<Map<String, Object>> list = new ArrayList<>();
        days.forEach((date, contents) -> list.add(Map.of("date", date, "contentlist", contents)));
        int b = Math.min(param(r, "b"), list.size());
        return Routes.ok("list", list.subList(b, Math.min(b + PAGE, list.size())));
    }

    private Object getContent(Req r, State.User user) {
        Map<String, Object> content = store.content(param(r, "id"));
        return content == null ? Routes.error("内容不存在") : Routes.ok("infor", entry(content, user));
    }

    /** Deletes those of ids that are the user's own sets. */
    private Object delete(State.User user, List<Long> ids) {
        boolean any = store.contents.removeIf(c -> owner(c, user) && ids.contains(id(c)));
        return any ? Routes.ok("msg", "删除成功") : Routes.error("删除失败");
    }

    /** visitcontent.php: cid is the set seen; a visit of another user's set earns its owner a bean. */
    private Object visit(Req r, State.User user) {
        Map<String, Object> content = store.content(param(r, "cid"));
        if (content == null) return Routes.error("内容不存在");
        store.visits.computeIfAbsent(user.uid, k -> new ConcurrentHashMap<>()).put(id(content), LocalDateTime.now());
        if (!owner(content, user)) store.addBeans((Integer) content.get("uid"), 1, "作品被浏览");
        return Routes.ok("msg", "ok");
    }

    /** getmyvisit.php: the sets the user saw, the latest visit first, each with its visit time. */
    private Object visitList(Req r, State.User user) {
        Map<Long, LocalDateTime> seen = store.visits.getOrDefault(user.uid, Map.of());
        List<Map<String, Object>> list = new ArrayList<>(store.contents.stream().filter(c -> seen.containsKey(id(c))).toList());
        list.sort(Comparator.comparing((Map<String, Object> c) -> seen.get(id(c))).reversed());
        return page(r, list, c -> {
            Map<String, Object> e = entry(c, user);
            e.put("visittime", seen.get(id(c)).format(TIME));
            return e;
        });
    }

    private Object delVisit(Req r, State.User user) {
        Map<Long, LocalDateTime> seen = store.visits.getOrDefault(user.uid, new ConcurrentHashMap<>());
        boolean any = false;
        for (long id : ids(r.param("id"))) any |= seen.remove(id) != null;
        return any ? Routes.ok("msg", "删除成功") : Routes.error("删除失败");
    }

    /** Other users' sets the user has neither seen nor taken off the unvisited list, newest first. */
    private List<Map<String, Object>> unvisited(State.User user) {
        Map<Long, LocalDateTime> seen = store.visits.getOrDefault(user.uid, Map.of());
        Set<Long> hidden = store.hidden.getOrDefault(user.uid, Set.of());
        List<Map<String, Object>> list = new ArrayList<>(store.contents.stream()
                .filter(c -> !owner(c, user) && !seen.containsKey(id(c)) && !hidden.contains(id(c))).toList());
        java.util.Collections.reverse(list);
        return list;
    }

    /** getmyunvisit.php. */
    private Object unvisited(Req r, State.User user) {
        return page(r, unvisited(user), c -> entry(c, user));
    }

    /** The feed's media card for the user (the socket's "dcontent"): the newest unvisited set, or null. */
    Map<String, Object> card(State.User user) {
        List<Map<String, Object>> list = unvisited(user);
        return list.isEmpty() ? null : entry(list.get(0), user);
    }

    private Object delUnvisited(Req r, State.User user) {
        store.hidden.computeIfAbsent(user.uid, k -> ConcurrentHashMap.newKeySet()).addAll(ids(r.param("id")));
        return Routes.ok("msg", "删除成功");
    }

    /** getlever.php: the user's level for the set, -1 while unrated. */
    private Object getLevel(Req r, State.User user) {
        return Routes.ok("level", store.levels.getOrDefault(user.uid, Map.of()).getOrDefault((long) param(r, "id"), -1));
    }

    private Object setLevel(Req r, State.User user) {
        int level = param(r, "l");
        if (store.content(param(r, "id")) == null || level < 1 || level > 5) return Routes.error("评级失败");
        store.levels.computeIfAbsent(user.uid, k -> new ConcurrentHashMap<>()).put((long) param(r, "id"), level);
        return Routes.ok("msg", "评级成功");
    }

    /** createorder.php: a new unpaid order for the set, in the form the pay type's SDK takes. */
    private Object createOrder(Req r, State.User user) {
        Map<String, Object> content = store.content(param(r, "id"));
        String type = r.param("ptype");
        if (content == null || !("ali".equals(type) || "wx".equals(type))) return Routes.error("下单失败");
        String tradeno = String.valueOf(state.nextId());
        store.orders.put(tradeno, new ConcurrentHashMap<>(Map.of("id", String.valueOf(id(content)), "uid", user.uid,
                "ptype", type, "fee", content.get("fee"), "paid", false)));
        Map<String, Object> order = "ali".equals(type)
                ? Map.of("orderstring", "out_trade_no=" + tradeno + "&total_amount=" + content.get("fee"))
                : Map.of("appid", "wx-stand-in", "partnerid", "stand-in", "prepayid", tradeno, "package", "Sign=WXPay",
                        "noncestr", tradeno, "timestamp", System.currentTimeMillis() / 1000, "sign", "", "tradeno", tradeno);
        return Routes.ok("order", order);
    }

    /** The order query: ok only for a paid order named in the answer (its trade number). */
    private Object checkOrder(String answer) {
        if (answer != null) {
            for (Map.Entry<String, Map<String, Object>> o : store.orders.entrySet()) {
                if (answer.contains(o.getKey()) && Boolean.TRUE.equals(o.getValue().get("paid"))) return Routes.ok("msg", "支付成功");
            }
        }
        return Routes.error("未支付");
    }

    /** playinfor.php: per day, the latest (today) first, visits of the user's sets (played) and ratings of them (finished). */
    private Object playInfo(Req r, State.User user) {
        List<Long> mine = mine(user).stream().map(MediaRoutes::id).toList();
        List<Map<String, Object>> list = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (int d = 0; d < DAYS; d++) {
            LocalDate day = today.minusDays(d);
            long played = store.visits.values().stream().flatMap(v -> v.entrySet().stream())
                    .filter(v -> mine.contains(v.getKey()) && v.getValue().toLocalDate().equals(day)).count();
            long finished = d == 0 ? store.levels.values().stream().flatMap(l -> l.keySet().stream()).filter(mine::contains).count() : 0;
            list.add(Map.of("date", day.toString(), "played", played, "finished", finished));
        }
        return Routes.ok("list", list);
    }

    /** getuserportrait.php: who saw the user's sets, by sex and age, and the most frequent sex, hour, age and purpose. */
    private Object portrait(Req r, State.User user) {
        List<Long> mine = mine(user).stream().map(MediaRoutes::id).toList();
        Map<String, Integer> sex = new LinkedHashMap<>(Map.of("男", 0, "女", 0));
        Map<String, Integer> age = new LinkedHashMap<>(), hour = new LinkedHashMap<>(), aim = new LinkedHashMap<>();
        store.visits.forEach((uid, seen) -> seen.forEach((id, time) -> {
            State.User viewer = state.user(uid);
            if (!mine.contains(id) || viewer == null || uid == user.uid) return;
            sex.merge(String.valueOf(viewer.fields.getOrDefault("sex", "男")), 1, Integer::sum);
            age.merge(ageGroup(viewer), 1, Integer::sum);
            hour.merge(time.getHour() + "点", 1, Integer::sum);
            aim.merge(String.valueOf(viewer.fields.getOrDefault("object", "聊天")), 1, Integer::sum);
        }));
        Map<String, Object> max = Map.of("sex", top(sex), "hour", top(hour), "age", top(age), "interest", top(aim));
        return Routes.ok("sex", sums(sex), "age", sums(age), "max", max);
    }

    private static String ageGroup(State.User user) {
        Object birth = user.fields.get("birth");
        int years = birth != null && String.valueOf(birth).matches("\\d{4}.*")
                ? LocalDate.now().getYear() - Integer.parseInt(String.valueOf(birth).substring(0, 4)) : 20;
        return years < 18 ? "17岁以下" : years < 25 ? "18-24岁" : years < 30 ? "25-29岁" : years < 40 ? "30-39岁" : years < 50 ? "40-49岁" : "50岁以上";
    }

    private static String top(Map<String, Integer> counts) {
        return counts.entrySet().stream().filter(e -> e.getValue() > 0).max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse("-");
    }

    private static List<Map<String, Object>> sums(Map<String, Integer> counts) {
        List<Map<String, Object>> list = new ArrayList<>();
        counts.forEach((text, sum) -> list.add(Map.of("text", text, "sum", sum)));
        return list;
    }

    /** changejindou.php: asks to exchange s beans; at most the user's balance. */
    private Object exchange(Req r, State.User user) {
        int size = param(r, "s");
        if (size < 100 || size > store.beanSum(user.uid)) return Routes.error("金豆不足");
        store.exchanges.add(Map.of("uid", user.uid, "size", size));
        return Routes.ok("msg", "已收到您的兑换申请");
    }
}

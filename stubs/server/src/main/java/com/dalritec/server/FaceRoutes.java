// Stand-in for qiezisocial's face endpoints: face registration (faceadd), look-alike search
// (searchface), face match (yzpp with a picture, directpp with the registered one) and the face
// ranking (facerank), held in memory. It does not recognise faces.
// Rule: the users with a face picture (an avatar of their own or a registered face) are ranked by
// how often they came up in others' searches and matches ("count"), most first, then by uid; a
// search or match answers the first MATCHES of that ranking other than the asking user, and each
// user it answers counts once more.
package com.dalritec.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class FaceRoutes {
    static final int MATCHES = 10;
    private final State state;
    /** uid → the registered face picture. */
    private final Map<Integer, String> faces = new ConcurrentHashMap<>();
    /** uid → times matched. */
    private final Map<Integer, Integer> counts = new ConcurrentHashMap<>();

    FaceRoutes(State state, Map<String, Routes.Route> routes) {
        this.state = state;
        routes.put("/circular/faceadd.php", Routes.signedIn((r, u) -> {
            if (r.files.isEmpty()) return Routes.error("请上传照片");
            faces.put(u.uid, state.saveFile("face", r.files.get(0).name(), r.files.get(0).bytes()));
            return Routes.ok("msg", "上传成功");
        }));
        routes.put("/circular/searchface.php", Routes.signedIn((r, u) -> r.files.isEmpty() ? Routes.error("请上传照片")
                : Routes.ok("photo", state.saveFile("face", r.files.get(0).name(), r.files.get(0).bytes()), "likeset", match(u), "set", List.of())));
        routes.put("/circular/yzpp.php", Routes.signedIn((r, u) -> r.files.isEmpty() ? Routes.error("请上传照片") : Routes.ok("set", match(u))));
        routes.put("/circular/directpp.php", Routes.signedIn((r, u) -> faces.containsKey(u.uid) ? Routes.ok("set", match(u)) : Routes.error("请先上传照片")));
        routes.put("/circular/facerank.php", Routes.signedIn((r, u) -> Routes.ok("set", rows(ranking(), -1))));
    }

    /** The users with a face picture, by the rule above. */
    private List<State.User> ranking() {
        List<State.User> users = new ArrayList<>();
        for (State.User user : state.users().values()) {
            Object face = user.fields.get("face");
            if (faces.containsKey(user.uid) || face != null && !Routes.DEFAULT_FACE.equals(face)) users.add(user);
        }
        users.sort(Comparator.comparing((State.User user) -> -counts.getOrDefault(user.uid, 0)).thenComparing(user -> user.uid));
        return users;
    }

    private List<Map<String, Object>> match(State.User asking) {
        List<State.User> matched = new ArrayList<>(ranking());
        matched.removeIf(user -> user.uid == asking.uid);
        matched = matched.subList(0, Math.min(MATCHES, matched.size()));
        for (State.User user : matched) counts.merge(user.uid, 1, Integer::sum);
        return rows(matched, MATCHES);
    }

    /** Users as HomeNewEnty rows: id, rank, uid, count, userinfor. */
    private List<Map<String, Object>> rows(List<State.User> users, int limit) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.User user : users) {
            if (rows.size() == limit) break;
            rows.add(Map.of("id", user.uid, "rank", rows.size() + 1, "uid", String.valueOf(user.uid),
                    "count", counts.getOrDefault(user.uid, 0), "userinfor", Routes.userinfor(user)));
        }
        return rows;
    }
}

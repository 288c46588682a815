// Stand-in for social's moment endpoints: publishing a moment (text with pictures, or a video and its
// cover), a user's moments and one's own, newest first and paged from offset b, and deleting one's own.
package com.dalritec.server;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ContentRoutes {
    /** Every moment, newest first: id, uid, text, time and media (type, org, thum, extra). */
    public final List<Map<String, Object>> moments = new CopyOnWriteArrayList<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final State state;

    ContentRoutes(State state, Map<String, Routes.Route> routes) {
        this.state = state;
        state.contents = this;
        routes.put("/ddbx/addmoment.php", Routes.signedIn(this::add));
        routes.put("/ddbx/usermomentlist.php", r -> Routes.ok("list", list(r, r.param("u"))));
        routes.put("/ddbx/mymomentlist.php", Routes.signedIn((r, me) -> Routes.ok("list", list(r, String.valueOf(me.uid)))));
        routes.put("/ddbx/delmoment.php", Routes.signedIn(this::delete));
    }

    /** addmoment.php: t is the text, each file[] part a picture; a video's cover is the image part after it. */
    private Object add(Req r, State.User me) {
        if (r.files.isEmpty()) return Routes.error("请至少添加一张图片");
        boolean video = r.files.get(0).name() != null && r.files.get(0).name().matches("(?i).*\\.(mp4|mov|3gp)");
        List<Req.Upload> parts = video && r.files.size() > 1 ? r.files.subList(0, r.files.size() - 1) : r.files;
        String cover = video && r.files.size() > 1 ? save(r.files.get(r.files.size() - 1)) : null;
        List<Map<String, Object>> media = new ArrayList<>();
        for (Req.Upload upload : parts) {
            String path = save(upload);
            String thum = cover != null ? cover : path;
            media.add(Map.of("id", String.valueOf(state.nextId()), "userid", me.uid, "type", video ? "video" : "pic", "org", path, "thum", thum, "extra", thum));
        }
        Map<String, Object> moment = new ConcurrentHashMap<>(Map.of("id", ids.incrementAndGet(), "uid", me.uid,
                "text", r.params.getOrDefault("t", ""), "time", LocalDateTime.now().format(MediaRoutes.TIME), "media", media));
        moments.add(0, moment);
        return Routes.ok("msg", "发布成功", "record", moment);
    }

    private String save(Req.Upload upload) {
        return state.saveFile("moment", upload.name(), upload.bytes());
    }

    private List<Map<String, Object>> list(Req r, String uid) {
        List<Map<String, Object>> theirs = new ArrayList<>();
        for (Map<String, Object> m : moments) if (String.valueOf(m.get("uid")).equals(uid)) theirs.add(m);
        return LabelRoutes.slice(theirs, LabelRoutes.page(r.param("b")), MediaRoutes.PAGE);
    }

    private Object delete(Req r, State.User me) {
        boolean gone = moments.removeIf(m -> String.valueOf(m.get("id")).equals(r.param("id")) && m.get("uid").equals(me.uid));
        return gone ? Routes.ok("msg", "删除成功") : Routes.error("动态不存在");
    }
}

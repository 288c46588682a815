// Stand-in for the backend's AI explore feed (social's home page): the ask list (getasklist.php),
// media uploads (uploadmedia.php, the sketches), and what the explore session says over the socket.
// A session ("dsessionstart", or "dask" with a wish) greets the user ("dnote") and asks the
// questions one at a time ("dquestion"); each "danswer" is kept and brings the next one. After the
// last the user is asked to write a word ("dword"); the sketch they send back is kept and a user
// to meet is recommended ("dperson"). Greetings ("dsayhello") are kept for the addressee.
package com.dalritec.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeExplore {
    static final List<String> ASKS = List.of("想找人聊聊天", "想认识同城的朋友", "想找一段长期关系");
    static final List<Map<String, Object>> QUESTIONS = List.of(
            Map.of("qid", "1", "question", "周末你更喜欢怎么过？", "select", List.of("宅在家里", "出门逛逛", "和朋友聚会")),
            Map.of("qid", "2", "question", "你更喜欢哪种旅行？", "select", List.of("爬山", "看海", "逛城市")),
            Map.of("qid", "3", "question", "你是早起的人吗？", "select", List.of("是", "不是", "看心情")));
    private static final Pattern PIC_SRC = Pattern.compile("<pic src=\"([^\"]*)\"");

    private final State state;
    private final Map<Integer, Map<String, String>> answers = new ConcurrentHashMap<>();
    private final Map<Integer, List<String>> sketches = new ConcurrentHashMap<>();
    private final Map<Integer, List<String>> greetings = new ConcurrentHashMap<>();

    HomeExplore(State state) {
        this.state = state;
    }

    /** The user's answers so far, question id to the option chosen. */
    public Map<String, String> answers(int uid) {
        return answers.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    /** The stored paths of the sketches the user sent. */
    public List<String> sketches(int uid) {
        return sketches.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    /** The greetings sent to the user, as "from uid: text". */
    public List<String> greetings(int uid) {
        return greetings.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    void routes(Map<String, Routes.Route> routes) {
        routes.put("/ddbx/getasklist.php", r -> Routes.ok("list", ASKS));
        routes.put("/ddbx/uploadmedia.php", r -> {
            List<Map<String, Object>> att = new ArrayList<>();
            for (Req.Upload upload : r.files) att.add(Map.of("file", state.saveFile("media", upload.name(), upload.bytes()), "extra", ""));
            return att.isEmpty() ? Routes.error("请选择文件") : Routes.ok("att", att);
        });
    }

    /** What the session says to act from user (the frame's data given): acts and their data, in order. */
    synchronized List<Map.Entry<String, Object>> answer(State.User user, String act, Map<String, Object> data) {
        List<Map.Entry<String, Object>> out = new ArrayList<>();
        Map<String, String> answered = answers(user.uid);
        switch (act) {
            case "dsessionstart" -> {
                answered.clear();
                out.add(Map.entry("dnote", Map.of("content", "你好，我是BenBen。")));
            }
            case "dask" -> out.add(Map.entry("dnote", Map.of("content", "好的，关于「" + data.get("content") + "」，先回答几个问题吧。")));
            case "danswer" -> answered.put(String.valueOf(data.get("qid")), String.valueOf(data.get("content")));
            case "dword" -> {
                Matcher src = PIC_SRC.matcher(String.valueOf(data.get("content")));
                if (!src.find()) return out;
                sketches(user.uid).add(src.group(1));
                for (State.User other : state.users().values()) {
                    if (other.uid != user.uid && other.fields.containsKey("nick")) {
                        out.add(Map.entry("dperson", Map.of("person", Routes.userinfor(other))));
                        break;
                    }
                }
                return out;
            }
            default -> {
                return out;
            }
        }
        for (Map<String, Object> question : QUESTIONS) {
            if (!answered.containsKey(question.get("qid"))) {
                out.add(Map.entry("dquestion", question));
                return out;
            }
        }
        out.add(Map.entry("dword", Map.of("content", "写一个字送给我吧")));
        return out;
    }
}

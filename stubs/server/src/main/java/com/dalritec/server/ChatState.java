// Stand-in for the backend's chat data (social): who blocked whom, the reports sent with a block,
// the operator personas each operator account writes as, and the chat frames not yet read.
package com.dalritec.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatState {
    /** A block with its report: reporter, reported and the reason given. */
    public record Report(int from, int user, String reason) {}

    private final Map<Integer, Set<Integer>> blocked = new ConcurrentHashMap<>();
    public final List<Report> reports = new CopyOnWriteArrayList<>();
    private final Map<Integer, List<State.User>> personas = new ConcurrentHashMap<>();
    private final Map<Integer, Map<String, String>> unread = new ConcurrentHashMap<>();

    /** Keeps a chat frame relayed to uid until uid acknowledges it ("dread"). */
    void keep(int uid, String id, String frame) {
        unread.computeIfAbsent(uid, k -> Collections.synchronizedMap(new LinkedHashMap<>())).put(id, frame);
    }

    void read(int uid, String id) {
        Map<String, String> frames = unread.get(uid);
        if (frames != null) frames.remove(id);
    }

    /** The chat frames relayed to uid (or to its personas) and not yet acknowledged, oldest first. */
    public List<String> unread(int uid) {
        Map<String, String> frames = unread.getOrDefault(uid, Map.of());
        synchronized (frames) {
            return new ArrayList<>(frames.values());
        }
    }

    /** uid blocks other; with a reason it is also reported. */
    public void block(int uid, int other, String reason) {
        blocked(uid).add(other);
        if (reason != null) reports.add(new Report(uid, other, reason));
    }

    /** The uids uid blocks; removing one unblocks it. */
    public Set<Integer> blocked(int uid) {
        return blocked.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }

    public boolean blocks(int uid, int other) {
        return blocked.getOrDefault(uid, Set.of()).contains(other);
    }

    /** The operator account operator also writes as persona. */
    public void addPersona(int operator, State.User persona) {
        personas.computeIfAbsent(operator, k -> new CopyOnWriteArrayList<>()).add(persona);
    }

    public List<State.User> personas(int operator) {
        return new ArrayList<>(personas.getOrDefault(operator, List.of()));
    }

    public boolean isPersona(int uid) {
        return operatorOf(uid) != null;
    }

    /** The operator that writes as uid, or null. */
    public Integer operatorOf(int uid) {
        for (Map.Entry<Integer, List<State.User>> e : personas.entrySet()) {
            for (State.User u : e.getValue()) if (u.uid == uid) return e.getKey();
        }
        return null;
    }
}

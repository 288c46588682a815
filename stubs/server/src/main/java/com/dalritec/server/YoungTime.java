// Stand-in for social's teen-mode limits on the backend: the minutes each user has been on the socket
// today, and the night ban from 22:00 to 06:00. The socket tells the app both ("dyoung") after its
// login and each ping; the app acts on them only while its teen mode is on.
package com.dalritec.server;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class YoungTime {
    /** Milliseconds each user was on the socket today before their current connection. */
    public final Map<Integer, Long> used = new ConcurrentHashMap<>();
    private final Map<Integer, Long> since = new ConcurrentHashMap<>();
    private LocalDate today = LocalDate.now();

    synchronized void online(int uid) {
        newDay();
        since.putIfAbsent(uid, System.currentTimeMillis());
    }

    synchronized void offline(int uid) {
        newDay();
        Long start = since.remove(uid);
        if (start != null) used.merge(uid, System.currentTimeMillis() - start, Long::sum);
    }

    /** dyoung's data: bantime (the night ban is on) and todaytime (minutes on the socket today). */
    synchronized Map<String, Object> limit(int uid) {
        newDay();
        long now = System.currentTimeMillis();
        long millis = used.getOrDefault(uid, 0L) + now - since.getOrDefault(uid, now);
        int hour = LocalTime.now().getHour();
        return Map.of("bantime", hour >= 22 || hour < 6, "todaytime", millis / 60000);
    }

    private void newDay() {
        if (today.equals(LocalDate.now())) return;
        today = LocalDate.now();
        used.clear();
        long now = System.currentTimeMillis();
        since.replaceAll((uid, start) -> now);
    }
}

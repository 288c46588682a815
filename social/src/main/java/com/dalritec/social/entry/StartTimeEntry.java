package com.dalritec.social.entry;

import java.io.Serializable;

/** Teen-mode limits from the server: bantime is on when use is barred, todaytime the minutes used today. */
public class StartTimeEntry implements Serializable {
    public boolean bantime;
    public int todaytime;
}

package com.dalritec.social.entry;

import java.io.Serializable;

/** A suggested reply from the chat assistant. */
public class AiEntry implements Serializable {
    public String content;
}

package com.dalritec.social.entry;

import java.io.Serializable;

/** A file the server stored: its path on the server. */
public class UpLoadMediaEntry implements Serializable {
    public String path;
}

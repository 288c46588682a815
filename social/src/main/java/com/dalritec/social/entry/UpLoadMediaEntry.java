package com.dalritec.social.entry;

import java.io.Serializable;

/** A file the server stored: its path on the server (the upload answer's "file", as the chat reads it too). */
public class UpLoadMediaEntry implements Serializable {
    public String file;
}

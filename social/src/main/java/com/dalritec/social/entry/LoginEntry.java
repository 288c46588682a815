package com.dalritec.social.entry;

import java.io.Serializable;
import java.util.List;

/** The answer to a login: stat "ok" with the token and the user, or a msg. */
public class LoginEntry implements Serializable {
    public String stat;
    public String msg;
    public String token;
    public UserEntry userinfor;
    public List<String> objectlist;
}

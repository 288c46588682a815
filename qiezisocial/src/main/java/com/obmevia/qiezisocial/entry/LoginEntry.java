package com.obmevia.qiezisocial.entry;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the login endpoints (alogin, smslogin): the profile plus the lists the app caches in
 * the "userEntry" preferences. step 1 means the profile still has to be completed.
 */
public class LoginEntry implements Serializable {
    public String stat;
    public String msg;
    public int step;
    public String token;
    public String todayfirst;
    public UserEntry userinfor;
    public List<String> careerlist;
    public List<String> cike;
    public List<String> dunanglist;
    public List<String> momentlist;
    public List<String> labellist;
    public List<String> hotquestionlist;
    public List<Scenarios> scenarioslist;
    public List<Scenarios> locallist;
    public List<Scenarios> hotlocal;
    public List<Scenarios> sitelist;
    public QuestionEntry questionlist;

    /**
     * A place label (scenario, local place or site) with its coordinates.
     */
    public static class Scenarios implements Serializable {
        public int id;
        public String txt;
        public String longitude;
        public String latitude;
    }
}

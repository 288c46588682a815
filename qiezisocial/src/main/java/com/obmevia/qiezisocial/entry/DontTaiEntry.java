/*
 * Response with a status, a message and a list of HomeNewEnty posts in set.
 */
package com.obmevia.qiezisocial.entry;

import java.util.List;

public class DontTaiEntry {
   public String stat;
   public String msg;
   public List<HomeNewEnty> set;
}

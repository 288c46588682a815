/*
 * Wraps a single public txt string and has no logic.
 */
package com.dalritec.social.utils.xml;

public class TxtXb{
    public String txt;
}

/*
 * Holds src, width and height as plain public strings, unvalidated.
 */
package com.dalritec.social.utils.xml;

public class PicXb{
    public String src;
    public String width;
    public String height;
}

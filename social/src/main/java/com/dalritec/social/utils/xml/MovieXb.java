/*
 * Holds src, width, height, poster and dura as plain, unparsed public strings.
 */
package com.dalritec.social.utils.xml;

public class MovieXb {
    public String src;
    public String width;
    public String height;
    public String poster;
    public String dura;
}

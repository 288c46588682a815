/*
 * Result of XmlUtils.getSoundByXmlStr: the src and dura attributes as text, "" when absent.
 */
package com.obmevia.qiezisocial.utils.xml;

public class SoundXb{
    public String src;
    public String dura;
}

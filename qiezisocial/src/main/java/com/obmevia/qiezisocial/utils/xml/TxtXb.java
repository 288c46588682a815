/*
 * Result of XmlUtils.getTxtByXmlStr: the first txt element's inner text, with entities left as
 * written.
 */
package com.obmevia.qiezisocial.utils.xml;

public class TxtXb{
    public String txt;
}

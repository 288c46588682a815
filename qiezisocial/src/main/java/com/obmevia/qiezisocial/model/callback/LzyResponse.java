/*
 * Generic response envelope pairing a status code and message with a typed data payload; toString
 * prints each field on its own indented line.
 */
package com.obmevia.qiezisocial.model.callback;

import java.io.Serializable;

public class LzyResponse<T> implements Serializable {

    private static final long serialVersionUID = 5213230387175987834L;

    public int code;
    public String msg;            //一般输出
    public T data;              //具体的数据

    @Override
    public String toString() {
        return "LzyResponse{" + "\n" +
                "\tcode=" + code + "\n" +
                "\tmsg='" + msg + "'\n" +
                "\tdata=" + data + "\n" +
                '}';
    }
}

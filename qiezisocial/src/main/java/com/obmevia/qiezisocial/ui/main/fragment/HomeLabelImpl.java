/*
 * Declares four label callbacks keyed by an int id; only setCurrentLabel also receives a url.
 */
package com.obmevia.qiezisocial.ui.main.fragment;

public interface HomeLabelImpl {
    void setCurrentLabel(int id, String url);
    /**
     * 设置上一个标签
     */
    void setCurrentLabelPre(int id);
    /**
     * 选中当前显示的标签
     * */
    void initCurrentLabel(int id);
    void clearLabelData(int id);
}

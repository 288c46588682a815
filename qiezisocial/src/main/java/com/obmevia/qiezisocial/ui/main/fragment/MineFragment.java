/*
 * Supplies the fragment_mine_gp layout to BaseFragment; its view, data and event setup steps do
 * nothing.
 */
package com.obmevia.qiezisocial.ui.main.fragment;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.ui.base.BaseFragment;

public class MineFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_gp;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
    }
}

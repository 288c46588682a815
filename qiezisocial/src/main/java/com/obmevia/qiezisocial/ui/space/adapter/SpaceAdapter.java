/*
 * Binds the entries of a space timeline to rows of a RecyclerView through a multi-type adapter
 * that has one registered row type, a time label. convert fills that label from the entry's
 * TimeEntry with the year on one line and the days after it. The random helpers draw from the
 * single Random made in the constructor.
 */
package com.obmevia.qiezisocial.ui.space.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.MultiSpaceEntry;
import com.obmevia.qiezisocial.entry.TimeEntry;
import com.obmevia.qiezisocial.utils.ScreenUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class SpaceAdapter extends BaseMultiItemQuickAdapter<MultiSpaceEntry, BaseViewHolder> {
    private int min=80;
    private int max=150;
    public int colors[] = {R.color.test1, R.color.test2, R.color.test3, R.color.test4, R.color.test5,
            R.color.test6};
    HashMap<String, Integer> numMap=new HashMap<>();
    private final Random random;

    /**
     * @param data 集合,必须是实现可扩展性接口的类的集合,否则无法使用该适配器
     */
    public SpaceAdapter(List<MultiSpaceEntry> data) {
        super(data);
        // Registers the time layout for SPACE_TIME, the only type that convert handles.
        addItemType(MultiSpaceEntry.SPACE_TIME, R.layout.adapter_space_time);
        random = new Random();
    }
    @Override
    protected void convert(BaseViewHolder helper, MultiSpaceEntry item) {
        switch (item.getItemType()) {
            case MultiSpaceEntry.SPACE_TIME:
                TextView timeTv = helper.getView(R.id.ap_space_time);
                TimeEntry timeEntry = item.timeEntry;
                // The label is cleared first so that a recycled row shows nothing from the item it
                // showed before when both fields are empty.
                timeTv.setText("");
                // setText replaces the text and append adds to it, so year "2019" and days "03-12"
                // give "2019\n03-12". An empty year leaves only the days.
                if (!TextUtils.isEmpty(timeEntry.year))
                    timeTv.setText(timeEntry.year+"\n");
                if (!TextUtils.isEmpty(timeEntry.days))
                    timeTv.append(timeEntry.days);

                break;
        }
    }

    /**
     * Returns 5 dp converted to pixels for the adapter's context.
     */
    private int getRandomMargin() {
        int i = random.nextInt(30) % (30 - 9) ;
        return ScreenUtil.dip2px(mContext,5);
    }

    /**
     * 根据范围获取随机数
     */
    private int getRandom(int start, int end) {
        return random.nextInt(start) % (start - end + 1) + end;
    }


}

/*
 * Maps four home item types to their own layouts and gives every row the same side and bottom
 * margins, with a larger top margin on the first row. For HOME_DUNANG2 rows it fills the
 * MultipleImageView with a list of identical fixed image URLs whose length is random.
 */
package com.obmevia.qiezisocial.ui.main.adapter;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.MultiHomeEntry;
import com.obmevia.qiezisocial.widget.image.MultipleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HomeAdapter extends BaseMultiItemQuickAdapter<MultiHomeEntry,BaseViewHolder> {
    /**
     * One Random for the whole adapter, reused across binds, so picture counts differ from row to
     * row.
     */
    Random random;
    public HomeAdapter(List<MultiHomeEntry> data) {
        super(data);
        addItemType(MultiHomeEntry.HOME_DUNANG,R.layout.ap_dynamic_audio);
        addItemType(MultiHomeEntry.HOME_MOMENT,R.layout.ap_dynamic_video);
        addItemType(MultiHomeEntry.LITTLE_CIRCLE,R.layout.ap_dynamic_txt);
        addItemType(MultiHomeEntry.HOME_DUNANG2,R.layout.ap_dynamic_img);

        random=new Random();
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiHomeEntry item) {

        final FrameLayout rootView = holder.getView(R.id.root_view);
        int marginLeft =(int) mContext.getResources().getDimension(R.dimen.qb_px_15);
        int marginTop= (int) mContext.getResources().getDimension(R.dimen.qb_px_10);
        int marginTop2= (int) mContext.getResources().getDimension(R.dimen.qb_px_80);
        int marginBottom= (int) mContext.getResources().getDimension(R.dimen.qb_px_9);
        ViewGroup.MarginLayoutParams layoutParams= (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        // The first row gets qb_px_80 on top instead of qb_px_10; the left, right and bottom
        // margins are the same for every row.
        if (holder.getAdapterPosition()==0){
            layoutParams.setMargins(marginLeft,marginTop2,marginLeft,marginBottom);
        }else {
            layoutParams.setMargins(marginLeft,marginTop,marginLeft,marginBottom);
        }

        if (item.getItemType()==MultiHomeEntry.HOME_DUNANG2){
            MultipleImageView mulImg=holder.getView(R.id.ap_dynamic_mulImg);
            ArrayList<String> list=new ArrayList<>();
            // The bound random.nextInt(9)+1 is drawn again before each pass, so the list has at
            // least one and at most nine entries, with small counts more likely.
            for (int i=0;i<random.nextInt(9)+1;i++){
                list.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1564723288368&di=36b58b687a03e9ea2ffe5d86ff17df64&imgtype=0&src=http%3A%2F%2Fwww.tianya999.com%2Fuploads%2Fallimg%2F170908%2F2295-1FZQ14049.png");
            }
            mulImg.setData(list);
        }


    }
}

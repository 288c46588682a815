/*
 * Binds circle feed rows of two sizes, each placed at a random horizontal offset with random
 * vertical spacing, plus extra space above the first row. A row shows the user's face and sex, a
 * caption built from city and distance or the nick plus the post text, and a muted video player
 * whose cover comes from the post's picture. The viewer's own coordinates are read once from the
 * userEntry preferences in the constructor and used for every distance. Tapping the face opens the
 * poster's space, and tapping the player opens the detail screen with the whole data list and this
 * row's position.
 */
package com.obmevia.qiezisocial.ui.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.MediaEntry;
import com.obmevia.qiezisocial.entry.MultiHomeEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.main.homedetail.HomeDetailActivity;
import com.obmevia.qiezisocial.ui.space.OthersSpaceActivity;
import com.obmevia.qiezisocial.utils.GetDistanceUtils;
import com.obmevia.qiezisocial.utils.ScreenUtil;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HomeAdapter2 extends BaseMultiItemQuickAdapter<MultiHomeEntry, BaseViewHolder> {

    /**
     * Arrays of color resource ids, not color values; each getColorN helper cycles through
     * whichever array it is given.
     */
    private int[] colors, colors2, circleColor;
    /**
     * Flips between 0 and 1 on each getRandomCircleLT call, moving the circle offset between the
     * left and right halves of the screen.
     */
    private int circleMarginType = 0;

    /**
     * Separate cursors for getColor1, getColor2 and getColor3, so three sequences can advance
     * independently.
     */
    int colorIndex1 = 0;
    int colorIndex2 = 0;
    int colorIndex3 = 0;
    BaseActivity activity;

    /**
     * Taken from preferences once at construction, so a location saved later is not seen by this
     * adapter; an empty value or 0 turns off the distance text.
     */
    private final String mLatitude, mLongitude;

    public HomeAdapter2(BaseActivity activity, List<MultiHomeEntry> data) {
        super(data);
        addItemType(MultiHomeEntry.CIRCLE_DONGTAI, R.layout.ap_home2_circle_dongtai);
        addItemType(MultiHomeEntry.CIRCLE_DONGTAI_BIG, R.layout.ap_home2_circle_dongtai2);

        colors = new int[]{R.color.test1, R.color.test2, R.color.test3, R.color.test4, R.color.test5, R.color.test6};
        colors2 = new int[]{R.color.test7, R.color.test8, R.color.test9, R.color.test10, R.color.test11, R.color.test12, R.color.test13, R.color.test14, R.color.test15
                , R.color.test16, R.color.test17, R.color.test18, R.color.test19, R.color.test20, R.color.test21, R.color.test22};
        circleColor = new int[]{R.color.circle1, R.color.circle2, R.color.circle3, R.color.circle4, R.color.circle5, R.color.circle6};

        this.activity = activity;
        SharedPreferences sharedPreferences = activity.getSharedPreferences("userEntry", Context.MODE_PRIVATE);
        mLatitude = sharedPreferences.getString("latitude", "");
        mLongitude = sharedPreferences.getString("longitude", "");
    }


    @Override
    protected void convert(BaseViewHolder helper, MultiHomeEntry item) {


        int adapterPosition = helper.getAdapterPosition();
        // Extra top spacing equal to the dip2px value for 65, used only for position 0; later rows
        // add nothing.
        int height = 0;
        if (adapterPosition == 0) {
            height = ScreenUtil.dip2px(mContext, 65);
        }
        if (item.getItemType() == MultiHomeEntry.CIRCLE_DONGTAI || item.getItemType() == MultiHomeEntry.CIRCLE_DONGTAI_BIG) {

            View root = helper.getView(R.id.root);
            helper.addOnClickListener(R.id.ap_home_circle_dt_head);
            // Big rows are placed with qb_px_310 as their width and normal rows with qb_px_247, so
            // big rows have less room for their random left margin.
            int rW1 = (int) mContext.getResources().getDimension(R.dimen.qb_px_310);
            int rW2 = (int) mContext.getResources().getDimension(R.dimen.qb_px_247);

            //获取随机边距
            ViewGroup.MarginLayoutParams layoutParams;
            if (item.getItemType() == MultiHomeEntry.CIRCLE_DONGTAI_BIG) {
                int[] RLs = getRandomLT(rW1);
                layoutParams = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
                // The top margin is the random spacing plus the first-row extra, the bottom margin
                // repeats the spacing, and the right margin stays 0.
                layoutParams.setMargins(RLs[0], RLs[1] + height, 0, RLs[1]);

            } else {
                int[] RLs = getRandomLT(rW2);
                layoutParams = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
                layoutParams.setMargins(RLs[0], RLs[1] + height, 0, RLs[1]);
            }
            //数据
            String text = item.bean.text;
            UserEntry userinfor = item.bean.userinfor;
            List<MediaEntry> media = item.bean.media;
            //控件初始化
            NiceVideoPlayer videoPlayer = helper.getView(R.id.ap_home_circle_dt_videoplayer);
            TextView cityTv = helper.getView(R.id.ap_home_circle_dt_city);
            ImageView head = helper.getView(R.id.ap_home_circle_dt_head);
            ImageView sex = helper.getView(R.id.ap_home_circle_dt_sex);
            ImageView location = helper.getView(R.id.ap_home_clrcle_locaimg);
            //圖鏈
            String picUrl = "";
            //视频链接
            String videoUrl = "";

            //視頻
            videoPlayer.setScaleTypeCenter();
            // Each bind creates a new controller for the recycled player, with sound off and
            // canClick(false); its only click handling is the listener attached at the end of this
            // branch.
            videoPlayer.isclick = true;
            videoPlayer.closeSound();
            TxVideoPlayerController controller = new TxVideoPlayerController(mContext);
            controller.canClick(false);
            //设置到videoplayer里面
            videoPlayer.setController(controller);

            // The caption and face are cleared first, so a recycled row shows nothing from the
            // previous post when userinfor is null or lacks these fields.
            cityTv.setText("");
            Glide.with(mContext).load((String) null).into(head);
            if (userinfor != null) {

                String city = userinfor.city;
                String latitude = userinfor.latitude;
                String longitude = userinfor.longitude;
                String face = userinfor.face;
                String sexText = userinfor.sex;

                if (!TextUtils.isEmpty(face)) {
                    Glide.with(mContext).load("http://images.example/pic/" + face).into(head);
                }
                // Only an exact match of the male string shows sex_boy; anything else, including
                // null, shows sex_girl.
                if (TextUtils.equals(sexText, "男")) {
                    sex.setImageResource(R.mipmap.sex_boy);
                } else {
                    sex.setImageResource(R.mipmap.sex_girl);
                }

                if (!TextUtils.isEmpty(city)) {
                    cityTv.setText(city);
                }
                //距离
                if (
                        !TextUtils.equals(latitude, "0") &&
                                !TextUtils.equals(longitude, "0") &&
                                !TextUtils.isEmpty(latitude) &&
                                !TextUtils.isEmpty(longitude) &&
                                !TextUtils.equals(mLatitude, "0") &&
                                !TextUtils.equals(mLongitude, "0") &&
                                !TextUtils.isEmpty(mLatitude) &&
                                !TextUtils.isEmpty(mLongitude)) {
                    // Reached only when the poster's and the viewer's coordinates are all
                    // non-empty and not the literal 0; parseDouble still needs them to be numeric.
                    double lat = Double.parseDouble(latitude);
                    double lon = Double.parseDouble(longitude);
                    double myLat = Double.parseDouble(mLatitude);
                    double myLon = Double.parseDouble(mLongitude);
                    // GetDistanceUtils takes longitude before latitude; the result is divided by
                    // 1000 and shown with one decimal after the city, e.g. 2345 becomes 2.3km.
                    double distance = GetDistanceUtils.getDistance(lon, lat, myLon, myLat) / 1000;
                    // Anything not above 0.1, including NaN, is shown as 0.1, so very close users
                    // read 0.1km rather than 0.0km.
                    if (!(distance > 0.1)) {
                        distance = 0.1;
                    }
                    cityTv.append(String.format(" %.1fkm", distance));
                }

                ImageView ap_home_circle_dt_tj = helper.getView(R.id.ap_home_circle_dt_tj);
                // Non-recommended posts hide the badge and location icon and replace the whole
                // caption, city and distance included, with the nick.
                if (item.bean.tuijian == 0) {
                    ap_home_circle_dt_tj.setVisibility(View.GONE);
                    location.setVisibility(View.GONE);
                    cityTv.setText(userinfor.nick);
                } else {
                    ap_home_circle_dt_tj.setVisibility(View.VISIBLE);
                    location.setVisibility(View.VISIBLE);
                }
            }

            if (!TextUtils.isEmpty(text)) {
                // The post text is appended to whatever the caption holds, e.g. a city, then
                // 2.3km, then #text.
                cityTv.append(" #" + text);
            }

            if (media != null && media.size() > 0) {
                for (MediaEntry m : media) {
                    // If there are several media of one type, the last one wins; types other than
                    // pic and video are ignored.
                    if (TextUtils.equals("pic", m.type)) {
                        picUrl = "http://images.example/pic/" + m.org;
                    } else if (TextUtils.equals("video", m.type)) {
                        videoUrl = "http://images.example/pic/" + m.org;
                    }
                }
            }

            // The player is shown only when a video exists; the picture then becomes its cover
            // through the controller's image view, and a picture alone displays nothing here.
            if (!TextUtils.isEmpty(videoUrl)) {
                videoPlayer.setVisibility(View.VISIBLE);
                videoPlayer.setUp(videoUrl, null);
                if (!TextUtils.isEmpty(picUrl)) {
                    Glide.with(mContext).load(picUrl).into(controller.imageView());
                }
            } else {
                videoPlayer.setVisibility(View.GONE);
            }

            // The listener captures item and is replaced on each bind, so the face opens the space
            // of the uid bound last to this row.
            head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, OthersSpaceActivity.class);
                    intent.putExtra("uid", item.bean.uid);
                    activity.startActivityWithAnim(activity, root, intent);
                }
            });
            controller.setControllerClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HomeDetailActivity.class);
                    intent.putExtra("user", item.bean);
                    // adapterPosition is fixed at bind time, and the cast needs getData() to be an
                    // ArrayList, which the detail screen receives as the full list.
                    intent.putExtra("position", adapterPosition);
                    intent.putExtra("data", (ArrayList<MultiHomeEntry>) getData());
                    activity.startActivityWithAnim(activity, root, intent);
                }
            });
        }

    }


    /**
     * Returns marginLeft and marginTop. The left margin is drawn between a 10 margin and the free
     * width minus that margin on each side, e.g. screen 1080, width 900 and margin 30 give space
     * 180, max 120 and a left margin in 30..120. When max comes out at zero or below it falls back
     * to half the free space, and the bounds are swapped if needed. The top margin is drawn
     * between the dip2px values for 45 and 55.
     */
    private int[] getRandomLT(int width) {

        //屏幕宽度
        int wScreen = ScreenUtil.getDisplayWidthPixels(mContext);

        int margin = ScreenUtil.dip2px(mContext, 10);
        int space = wScreen - width;
        int max = space - 2 * margin;
        if (max <= 0) {
            max = space / 2;
        }

        int mMin = ScreenUtil.dip2px(mContext, 45);
        int mMax = ScreenUtil.dip2px(mContext, 55);

        int[] params = new int[2];

        Random random = new Random();
        //marginLeft
        int marginLeft = 0;
        if (margin < max) {
            marginLeft = getRandom(random, margin, max);
        } else {
            marginLeft = getRandom(random, max, margin);
        }

        int marginTop = getRandom(random, mMin, mMax);
        params[0] = marginLeft;
        params[1] = marginTop;
        return params;
    }

    /**
     * 小圆球
     */
    private int[] getRandomCircleLT(int width) {

        //屏幕宽度
        int wScreen = ScreenUtil.getDisplayWidthPixels(mContext);
        // Calls with circleMarginType 0 pick a left margin between qb_px_20 and half the screen
        // minus width; calls with 1 start at half the screen and run up to the screen width minus
        // width and qb_px_20. E.g. screen 1080, width 200 and margin 20 give 20..340, then
        // 540..860.
        int margin = (int) mContext.getResources().getDimension(R.dimen.qb_px_20);

        int max = (wScreen / 2) - width;
        if (max <= 0) {
            max = wScreen / 3;
        }

        if (circleMarginType == 1) {
            max = wScreen - width - margin;
            if (max <= 0) {
                max = (wScreen - width) / 2;
            }
            margin = wScreen / 2;
        }

        int mMin = ScreenUtil.dip2px(mContext, 45);
        int mMax = ScreenUtil.dip2px(mContext, 55);
        int[] params = new int[2];

        Random random = new Random();
        //marginLeft
        int marginLeft = 0;
        if (margin < max) {
            marginLeft = getRandom(random, margin, max);
        } else {
            // When the start already exceeds the limit, half of the start is tried instead, and
            // the bounds are ordered before drawing.
            int margin2 = margin / 2;
            if (margin2 < max) {
                marginLeft = getRandom(random, margin2, max);
            } else {
                marginLeft = getRandom(random, max, margin2);
            }
        }

        int marginTop = getRandom(random, mMin, mMax);
        params[0] = marginLeft;
        params[1] = marginTop;

        // Flipping after the draw makes consecutive calls alternate sides; the state is shared by
        // every caller of this method.
        if (circleMarginType == 0) {
            circleMarginType = 1;
        } else {
            circleMarginType = 0;
        }

        return params;
    }

    /**
     * Returns a value from margin to max inclusive. nextInt(max) gives 0..max-1, the modulo folds
     * it into 0..max-margin, and adding margin shifts it up, e.g. 10 and 50 give 10..50. Low
     * values are more likely because 41..49 fold onto 0..8. Equal bounds return that bound;
     * callers pass the smaller value first.
     */
    private int getRandom(Random random, int margin, int max) {

        return random.nextInt(max) % (max - margin + 1) + margin;

    }

    /**
     * Returns the resource id at colorIndex1, then advances the index and wraps it to 0 at the
     * array length, e.g. six entries yield indexes 0..5 and start over; the same index is used for
     * any array passed in.
     */
    private int getColor1(int colors[]) {
        int color = colors[colorIndex1];
        colorIndex1++;
        if (colorIndex1 >= colors.length) {
            colorIndex1 = 0;
        }
        return color;
    }

    /**
     * Same cycling as getColor1, with its own cursor colorIndex2.
     */
    private int getColor2(int colors[]) {
        int color = colors[colorIndex2];
        colorIndex2++;
        if (colorIndex2 >= colors.length) {
            colorIndex2 = 0;
        }
        return color;
    }

    /**
     * Same cycling as getColor1, with its own cursor colorIndex3.
     */
    private int getColor3(int colors[]) {
        int color = colors[colorIndex3];
        colorIndex3++;
        if (colorIndex3 >= colors.length) {
            colorIndex3 = 0;
        }
        return color;
    }

    /**
     * Constructs an ARGB color from a color int and an alpha value
     *
     * @param alpha float between 0-1: alpha = 1-transparency;
     * @param color the color to use in the format 0xRRGGBB
     * @return the ARGB color value
     */
    public static int getColorWithAlpha(float alpha, int color) {

        // Scales 0..1 to 0..255 by truncation, e.g. 0.5 gives 127; the clamp keeps out-of-range
        // alpha from spilling past the top byte.
        int alpha_int = (int) (alpha * 255.0f);

        alpha_int = Math.min(255, Math.max(0, alpha_int)); // ensure alpha
        // is within
        // [0..255]

        int alphaMask = (alpha_int << 24);
        // Drops the input's own alpha byte and puts the new one on top, e.g. 127 and 0x123456 give
        // 0x7F123456; the addition acts as OR because the two parts share no bits.
        return (color & 0x00FFFFFF) + alphaMask;
    }

    public int getRandomParams() {
        Random random = new Random();

        int vMin = (int) mContext.getResources().getDimension(R.dimen.qb_px_60);
        int vMax = (int) mContext.getResources().getDimension(R.dimen.qb_px_83);
        // Draws between the qb_px_60 and qb_px_83 dimensions with getRandom, so the same bias
        // toward low values applies.
        return getRandom(random, vMin, vMax);
    }
}

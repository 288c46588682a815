/*
 * Builds the invite screen and shares it. initView encodes a link carrying the current user's uid
 * into a QR image and sets up a message list. initData fetches questions and wraps each one as an
 * invite-type entry for MsgAdapter. The confirm button renders the inviteGp container into a
 * bitmap and hands it to WxShareUtils. Without application.infoBean, the screen closes before any
 * of this is set up.
 */
package com.obmevia.qiezisocial.ui.main;

import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.MsgEntry;
import com.obmevia.qiezisocial.entry.MultiMsgEntry;
import com.obmevia.qiezisocial.entry.NewQsEntry;
import com.obmevia.qiezisocial.model.QsModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.main.adapter.MsgAdapter;
import com.obmevia.qiezisocial.utils.BitmapUtils;
import com.obmevia.qiezisocial.utils.QRCodeUtils;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.utils.WxShareUtils;
import com.obmevia.qiezisocial.widget.topbar.TopBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.google.zxing.WriterException;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class InviteActivity extends BaseActivity {

    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.invite_qrcode)
    ImageView inviteQrcode;
    @BindView(R.id.invite_sure)
    TextView inviteSure;
    @BindView(R.id.invite_gp)
    FrameLayout inviteGp;
    @BindView(R.id.invite_ry)
    RecyclerView inviteRy;

    MsgAdapter adapter;

    private WxShareUtils shareUtils;

    @Override
    protected void initView() {
        // The QR link needs the user's uid, so with no user info the activity closes and the rest
        // of initView is skipped.
        if (application.infoBean == null) {
            finish();
            return;
        }
        shareUtils = new WxShareUtils(mContext);
        //获取二维码链接
        try {
            // The dimension resource is turned into whole pixels and used for both sides, giving a
            // square image.
            int qr_size = (int) mContext.getResources().getDimension(R.dimen.qb_px_126);
            String qrUrl = "https://share.example/circular/invite.php?u=" + application.infoBean.uid;
            Bitmap bitmap = QRCodeUtils.makeQRImage(null, qrUrl, qr_size, qr_size);
            // A null result leaves the image view unchanged.
            if (bitmap != null) {
                inviteQrcode.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            // An encoding failure is only logged; the screen still opens without a QR image.
            e.printStackTrace();
        }


        adapter = new MsgAdapter(activity, null);
        inviteRy.setLayoutManager(new LinearLayoutManager(mContext));
        inviteRy.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Asks for two questions.
        getQuestion(2);
    }

    /**
     * 获取问题列表
     *
     * @param count
     */
    private void getQuestion(int count) {
        QsModel.getQuestion(this, 999999999, count, new JsonCallback<NewQsEntry>() {
            @Override
            public void onSuccess(Response<NewQsEntry> response) {
                if (response.isSuccessful()) {
                    List<MsgEntry> list = response.body().set;
                    if (list != null && list.size() > 0) {
                        // Only a non-empty set replaces the adapter's data; an empty or failed
                        // response keeps the list as it was.
                        adapter.setNewData(converData(list));
                    }
                }
            }
        });
    }

    private List<MultiMsgEntry> converData(List<MsgEntry> list) {
        List<MultiMsgEntry> retList = new ArrayList<>();
        for (MsgEntry msgEntry : list) {
            // Every entry gets the QUESTION_INVITE type, which lets the multi-type adapter choose
            // its layout.
            retList.add(new MultiMsgEntry(MultiMsgEntry.QUESTION_INVITE, msgEntry));
        }
        return retList;
    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new TopBarListener() {
            @Override
            public void onReturn() {
                activity.finish();
            }

            @Override
            public void onTxtClick() {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite;
    }

    @OnClick(R.id.invite_sure)
    public void onViewClicked() {
        // Captures the current rendering of the container, so the shared image matches what is on
        // screen at tap time.
        Bitmap bitmap = BitmapUtils.createBitmap(inviteGp);
        if (bitmap == null) {
            TipsUtil.showToast(mContext, "bitmap is empty");
            return;
        }
        // A null bitmap returns early above, so only a real capture reaches the share call.
        shareUtils.shareBitmapToWx(bitmap, "花球", "", 0);
    }
}

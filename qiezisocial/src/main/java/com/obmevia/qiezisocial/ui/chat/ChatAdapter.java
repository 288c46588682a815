/*
 * Binds one chat message per row and, for rows that need work, calls the listener to download,
 * upload, compress or resend. convert first fills the parts every row shares (avatar, time stamp,
 * and text or picture), then stops if no listener is set. The acted map ties each ChatEntry object
 * to the msgStat it was last handled at. act() checks and updates that map in one step, so a job
 * runs once per state change rather than once per bind.
 */
package com.obmevia.qiezisocial.ui.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.ChatMultiEntry;
import com.obmevia.qiezisocial.greendao.entry.ChatEntry;
import com.obmevia.qiezisocial.utils.DateUtils;
import com.obmevia.qiezisocial.utils.FileUtils;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat rows. The peer's rows (111 text/photo, 113 voice, 116 video, 117 question) sit on the left,
 * our own (110, 114, 115, 112) on the right. Own rows act on their msgStat: 1 failed (tap to
 * resend), 2 media to upload, 3 video to compress. The peer's media still on the server is
 * downloaded once.
 */
public class ChatAdapter extends BaseMultiItemQuickAdapter<ChatMultiEntry<ChatEntry>, BaseViewHolder> {
    private OnChactApListerner listener;
    // The msgStat each row was last acted on, so a rebind does not start the same job again.
    private final Map<ChatEntry, Integer> acted = new IdentityHashMap<>();

    public interface OnChactApListerner {
        void onFileDownload(String url, ChatEntry bean);

        boolean onReSend(ChatEntry entry);

        void showUpFileProgress(String act, TextView pTv, ChatEntry bean, int position);

        void compressAndShowBar(View v, String inputPath, String outputP, ChatEntry bean, int position);
    }

    public ChatAdapter(Context context, List<ChatMultiEntry<ChatEntry>> data) {
        super(data);
        mContext = context;
        // Each item type maps to one of two layouts. Both layouts must hold the same view ids,
        // since convert looks them up without regard to side.
        for (int type : new int[]{111, 113, 116, 117}) {
            addItemType(type, R.layout.adapter_chat_left);
        }
        for (int type : new int[]{110, 114, 115, 112}) {
            addItemType(type, R.layout.adapter_chat_right);
        }
    }

    public void setChatApListener(OnChactApListerner listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, ChatMultiEntry<ChatEntry> item) {
        final ChatEntry bean = item.bean;
        final int position = helper.getAdapterPosition();
        String type = bean.getType();
        String content = bean.getContent();
        helper.addOnClickListener(R.id.adapter_chat_head);
        Glide.with(mContext).load("http://pics.example/media/" + bean.getFace()).into((ImageView) helper.getView(R.id.adapter_chat_head));
        helper.getView(R.id.adapter_chat_time).setVisibility(bean.getIsShowCreated() ? View.VISIBLE : View.GONE);
        if (bean.getIsShowCreated()) {
            // getCreated must be a decimal number string; it is parsed as a long before
            // formatting.
            helper.setText(R.id.adapter_chat_time, DateUtils.formatUTC(Long.parseLong(bean.getCreated()), "MM-dd HH:mm"));
        }
        boolean pic = TextUtils.equals(type, "gpic") || TextUtils.equals(type, "gvideo");
        helper.getView(R.id.adapter_chat_img).setVisibility(pic ? View.VISIBLE : View.GONE);
        helper.getView(R.id.adapter_chat_txt).setVisibility(pic ? View.GONE : View.VISIBLE);
        if (TextUtils.equals(type, "gaudio")) {
            helper.setText(R.id.adapter_chat_txt, "[语音]");
        } else if (!pic) {
            helper.setText(R.id.adapter_chat_txt, content);
        } else {
            // A video shows its poster, the part of extra before "&&".
            String img = TextUtils.equals(type, "gvideo") && bean.getExtra() != null ? bean.getExtra().split("&&")[0] : content;
            Glide.with(mContext).load(img).into((ImageView) helper.getView(R.id.adapter_chat_img));
        }
        if (listener == null) {
            return;
        }
        // These four types must match the right-hand types registered in the constructor.
        boolean own = item.getItemType() == 110 || item.getItemType() == 114 || item.getItemType() == 115 || item.getItemType() == 112;
        if (!own) {
            boolean media = pic || TextUtils.equals(type, "gaudio");
            // act comes last in the condition, so the map records a state only when a download is
            // actually requested; a non-http or text row is never marked.
            if (media && content != null && content.startsWith("http") && act(bean)) {
                listener.onFileDownload(content, bean);
            }
            return;
        }
        final TextView progress = helper.getView(R.id.adapter_chat_progress);
        View fail = helper.getView(R.id.adapter_chat_fail);
        fail.setVisibility(bean.getMsgStat() == 1 ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind and captures the current bean. On a successful resend
        // the row is marked 0 and redrawn at the position read at click time, since rows may have
        // moved since the bind.
        fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener.onReSend(bean)) {
                    bean.setMsgStat(0);
                    notifyItemChanged(helper.getAdapterPosition());
                }
            }
        });
        if (bean.getMsgStat() == 2 && act(bean)) {
            listener.showUpFileProgress(type, progress, bean, position);
        } else if (bean.getMsgStat() == 3 && act(bean)) {
            // Each compression writes to a new file in the chat directory, named by the current
            // millisecond count plus ".mp4".
            String output = FileUtils.getChatFilePath(mContext) + System.currentTimeMillis() + ".mp4";
            listener.compressAndShowBar(progress, content, output, bean, position);
        }
    }

    private boolean act(ChatEntry bean) {
        // put stores the new state and returns the previous one. Example: first bind at msgStat 2
        // gives null, so true; a rebind still at 2 gives 2, so false; after the row goes to 0 and
        // back to 2, it is true again. last is unboxed, so values are compared. Because keys are
        // compared by identity, an equal but separate ChatEntry counts as new.
        Integer last = acted.put(bean, bean.getMsgStat());
        return last == null || last != bean.getMsgStat();
    }
}

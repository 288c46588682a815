/*
 * Feeds a two-level comment list to an expandable list view, where each top-level comment is a
 * group and its replies are the children held in that group's set. Rows are built through view
 * holders kept in each row's tag and filled from the entry's text, time, poster and, for children,
 * the replied-to user, with avatars loaded by Glide. Taps on an avatar or a time label go to the
 * OnCommentListener with the comment id and its group and child position. The caller can then pass
 * the posted reply or comment back through addTheReplyData or addTheCommentData, which edit the
 * shared list in place. Each data-changing method ends with notifyDataSetChanged.
 */
package com.obmevia.qiezisocial.ui.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.CommentChildEntry;
import com.obmevia.qiezisocial.entry.CommentGroupEntry;
import com.obmevia.qiezisocial.entry.UserEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页动态评论列表适配器
 */
public class HomeCommentAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Backing data for every group and child lookup; it may be null, which getGroupCount reports
     * as zero groups.
     */
    private List<CommentGroupEntry> list;
    /**
     * Read at click time rather than when rows are bound, so a listener set after rows are shown
     * still gets later taps.
     */
    OnCommentListener listener;

    public HomeCommentAdapter(Context context, List<CommentGroupEntry> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 给数组赋数据
     *
     * @param list 数组集合
     */
    public void setNewData(List<CommentGroupEntry> list) {
        // Keeps the caller's list itself, so later addData and addTheCommentData calls change that
        // same list object.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 给数据添加
     *
     * @param list
     */
    public void addData(List<CommentGroupEntry> list) {
        // Appends in place to the current list, after the existing groups.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 获取数据
     *
     * @return 数据数组集合
     */
    public List<CommentGroupEntry> getData() {
        return list;
    }

    @Override
    public int getGroupCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (null != list && list.size() != 0) {
            // A group whose set is null shows no children rather than failing.
            return list.get(groupPosition).set == null ? 0 : list.get(groupPosition).set.size();
        } else {
            return 0;
        }
    }

    @Override
    public CommentGroupEntry getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public CommentChildEntry getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).set.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs group and child ids into one long with the base class helper; because hasStableIds
        // is false these are only positions.
        return getCombinedChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            // Passing false lets the list view attach the row itself while still using the
            // parent's layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_comment_group, parent, false);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        final CommentGroupEntry commentGroupEntry = list.get(groupPosition);
        final UserEntry userinfor = commentGroupEntry.userinfor;
        String text = commentGroupEntry.text;
        String created = commentGroupEntry.created;
        // Each field is set on both branches so a recycled row never keeps text from the comment
        // it showed before.
        if (!TextUtils.isEmpty(text)) {
            holder.txt.setText(text);
        } else {
            holder.txt.setText("");
        }
        if (!TextUtils.isEmpty(created)) {
            holder.time.setText("回复  " + created);
        } else {
            holder.time.setText("");
        }

        if (userinfor != null) {
            if (!TextUtils.isEmpty(userinfor.face)) {
                String url = "http://images.example/pic/" + userinfor.face;
                Glide.with(context).load(url).into(holder.head);
            } else {
                // Cancels any Glide load still pending on this recycled image view, so an older
                // avatar cannot land over the default head image.
                Glide.clear(holder.head);
                holder.head.setImageResource(R.mipmap.normal_head);
            }
            if (!TextUtils.isEmpty(userinfor.nick)) {
                holder.nick.setText(userinfor.nick);
            } else {
                holder.nick.setText("");
            }
        } else {
            Glide.clear(holder.head);
            holder.head.setImageResource(R.mipmap.normal_head);
            holder.nick.setText("");
        }

        // Listeners are set again on each bind, so they capture the entry shown now and not the
        // one a recycled row held before.
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHeadClick(userinfor);
                }
            }
        });
        holder.time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // A group reply always reports child position 0; addTheReplyData then treats
                    // it like a reply to the first child.
                    listener.onReplyClick(commentGroupEntry.id, userinfor == null ? null : userinfor.nick, groupPosition, 0);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_comment_child, parent, false);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // Child text comes from the entry in the group's set; anseruser fills the separate
        // replied-to nickname label.
        final CommentChildEntry commentChildEntry = list.get(groupPosition).set.get(childPosition);
        UserEntry anseruser = commentChildEntry.anseruser;
        final UserEntry userinfor = commentChildEntry.userinfor;
        String text = commentChildEntry.text;
        String created = commentChildEntry.created;
        if (!TextUtils.isEmpty(text)) {
            holder.txt.setText(text);
        } else {
            holder.txt.setText("");
        }
        if (!TextUtils.isEmpty(created)) {
            holder.time.setText("回复  " + created);
        } else {
            holder.time.setText("");
        }

        // The replied-to label is cleared when that user or their nick is missing.
        if (anseruser != null && !TextUtils.isEmpty(anseruser.nick)) {
            holder.anNick.setText(anseruser.nick);
        } else {
            holder.anNick.setText("");
        }


        if (userinfor != null) {
            if (!TextUtils.isEmpty(userinfor.face)) {
                String url = "http://images.example/pic/" + userinfor.face;
                Glide.with(context).load(url).into(holder.head);
            } else {
                Glide.clear(holder.head);
                holder.head.setImageResource(R.mipmap.normal_head);
            }
            if (!TextUtils.isEmpty(userinfor.nick)) {
                holder.nick.setText(userinfor.nick);
            } else {
                holder.nick.setText("");
            }
        } else {
            Glide.clear(holder.head);
            holder.head.setImageResource(R.mipmap.normal_head);
            holder.nick.setText("");
        }

        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHeadClick(userinfor);
                }
            }
        });
        holder.time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports this child's own position so a posted reply can be inserted right
                    // after it.
                    listener.onReplyClick(commentChildEntry.id, userinfor == null ? null : userinfor.nick, groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Replaces any earlier listener; passing null silences both head and reply taps.
     */
    public void setOnCommentListener(OnCommentListener listener) {
        this.listener = listener;
    }

    /**
     * 用于对回复完成回来的数据进行添加刷新
     *
     * @param entry
     * @param groupPosition
     * @param childPosition
     */
    public void addTheReplyData(CommentChildEntry entry, int groupPosition, int childPosition) {
        // A null entry throws before anything changes, so the list and view stay as they were.
        if (entry == null) {
            throw new IllegalArgumentException("回复数据为空!");
        } else {
            if (list.get(groupPosition).set != null) {
                // New replies go right after the replied child. With a set of 3, childPosition 1
                // gives position 2, which is not past index 2, so the reply is inserted at index
                // 2. childPosition 2 gives 3, which is past the end, so the reply is appended.
                int position = childPosition + 1;
                if (position > list.get(groupPosition).set.size() - 1) {
                    list.get(groupPosition).set.add(entry);
                } else {
                    list.get(groupPosition).set.add(position, entry);
                }
            } else {
                // A group without a set gets a new one-item list, so its child count becomes 1.
                List<CommentChildEntry> commentChildEntries = new ArrayList<>();
                commentChildEntries.add(entry);
                list.get(groupPosition).set = commentChildEntries;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 对发表完评论数据进行刷新
     *
     * @param entry
     */
    public void addTheCommentData(CommentGroupEntry entry) {
        if (entry == null) {
            throw new IllegalArgumentException("评论数据为空!");
        } else {
            if (list != null) {
                // New top-level comments go to the front, so after the refresh they show first.
                list.add(0, entry);
            } else {
                list = new ArrayList<>();
                list.add(entry);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean isEmpty() {
        // Only group count is checked, so groups with no replies still make the adapter non-empty.
        return (getGroupCount() == 0);
    }

    /**
     * Holds the four views of a group row, looked up once when the row is inflated.
     */
    private class GroupHolder {
        private ImageView head;
        private TextView nick;
        private TextView txt;
        private TextView time;

        public GroupHolder(View view) {
            head = (ImageView) view.findViewById(R.id.ap_comm_head);
            nick = (TextView) view.findViewById(R.id.ap_comm_nick);
            txt = (TextView) view.findViewById(R.id.ap_comm_txt);
            time = (TextView) view.findViewById(R.id.ap_comm_time);
        }
    }

    /**
     * Same ids as the group holder, plus the replied-to nickname view that only child rows have.
     */
    private class ChildHolder {
        private ImageView head;
        private TextView nick;
        private TextView anNick;
        private TextView txt;
        private TextView time;

        public ChildHolder(View view) {
            head = (ImageView) view.findViewById(R.id.ap_comm_head);
            nick = (TextView) view.findViewById(R.id.ap_comm_nick);
            anNick = (TextView) view.findViewById(R.id.ap_comm_annick);
            txt = (TextView) view.findViewById(R.id.ap_comm_txt);
            time = (TextView) view.findViewById(R.id.ap_comm_time);
        }
    }

    /**
     * Both callbacks may get a null user or nick when the comment has no poster data.
     */
    public interface OnCommentListener {
        void onHeadClick(UserEntry userEntry);

        void onReplyClick(int commentId, String ansNick, int groupPosition, int childPosition);
    }
}

/*
 * Binds a list of FriendKankanReply items to list rows that show the replier's nickname, the
 * nickname being replied to and the reply text. getView inflates a row only when no recycled view
 * is passed in. It caches the row's TextViews in a ViewHolder stored as the view's tag, so later
 * binds of that view skip the findViewById lookups.
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.home.FriendKankanComment;
import com.rallavan.emexcel.bean.FriendKankanReply;

import java.util.ArrayList;

public class FriendKankanReplyAdapter extends BaseAdapter {

    private ArrayList<FriendKankanReply> list;
    /**
     * Scratch slot that getView overwrites on every call, so it only ever holds the item bound
     * last.
     */
    private FriendKankanReply reply;
    private LayoutInflater inflater;
    private Context mContext;
    private FriendKankanComment comment_reply;

    /**
     * The caller's list is kept as the same object, not copied, so the caller can change it and
     * then call notifyDataSetChanged to refresh the rows.
     */
    public FriendKankanReplyAdapter(ArrayList<FriendKankanReply> list, Context context) {
        this.list = list;
        this.inflater = inflater;
        this.mContext = context;

    }

    @Override
    public int getCount() {
        return list.size();
    }


    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_kankan_reply, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_nikename = (TextView) convertView.findViewById(R.id.repli_item_tv_name_2);
            viewHolder.tv_context = (TextView) convertView.findViewById(R.id.repli_item_tv_content_2);
            viewHolder.tv_repli = (TextView) convertView.findViewById(R.id.repli_item_tv_repli_2);
            viewHolder.tv_name2 = (TextView) convertView.findViewById(R.id.repli_item_tv_name2_2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        reply = list.get(position);

        // Every bind sets all three texts, so a recycled row never keeps names or content from the
        // item it showed before.
        viewHolder.tv_nikename.setText(reply.getNickName());
        viewHolder.tv_name2.setText(reply.getReplyNickName());
        viewHolder.tv_context.setText(reply.getContent());

        return convertView;
    }

    public class ViewHolder {
        private TextView tv_nikename;
        private TextView tv_context;
        private TextView tv_repli;
        private TextView tv_name2;
    }

}

/*
 * Shows each comment under a post as one line of HTML text built from a string resource. Rows with
 * an empty or null reply target use the two-slot comment format; rows with one use the reply
 * format, which also names the person replied to.
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.home.FriendKankanComment;
import com.rallavan.library.utils.ToastUtil;

import java.util.List;

public class FriendKankanCommentAdapter extends
        THBaseAdapter<FriendKankanComment> {

    public FriendKankanCommentAdapter(Context context,
                                      List<FriendKankanComment> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holderReply = null;
        // The view holder is built and tagged only for a newly inflated row; recycled rows take it
        // from their tag.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_friend_kankan_comment, parent, false);
            holderReply = new ViewHolder();
            holderReply.tv_nikename = (TextView) view
                    .findViewById(R.id.repli_item_tv_name);
            view.setTag(holderReply);
        } else {
            holderReply = (ViewHolder) view.getTag();
        }

        // Comments come from the list passed to the constructor, read through getList().
        FriendKankanComment comment_reply = getList().get(position);
        String rname = comment_reply.getReuser();
        String name = comment_reply.getCuser();
        // A reuid that is null or "" counts as a plain comment and fills the commetn format with
        // the author and content; otherwise the reply format takes the author, the replied-to user
        // and the content.
        if (comment_reply.getReuid() == null || "".equals(comment_reply.getReuid())) {
            holderReply.tv_nikename.setText(Html.fromHtml(String.format(getContext().getResources().getString(R.string.commetn),name,comment_reply.getContent())));
        } else {
            holderReply.tv_nikename.setText(Html.fromHtml(String.format(getContext().getResources().getString(R.string.reply),name,rname,comment_reply.getContent())));
        }
        return view;
    }

    public class ViewHolder {
        private TextView tv_nikename;
    }

    /**
     * Keeps the row position and context so a click can look up that row's comment and react to
     * the view id it came from.
     */
    class MyAdapterListener implements View.OnClickListener {
        private Context context;
        private int position;

        public MyAdapterListener(int position, Context context) {
            super();
            this.position = position;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // The comment is looked up by the position stored at construction.
            FriendKankanComment comment_reply = getList().get(position);
            switch (v.getId()) {
                case R.id.repli_item_tv_name:
                    ToastUtil.toast(context, "暂未开发");
                    break;

                default:
                    break;
            }
        }
    }
}

/*
 * Binds each friend post, its images, any forwarded post, its likes and its comment box into one
 * list row, and sends likes and comments to the server. addALL appends posts and builds one row of
 * page-indicator dots per post, stored by row position in mTips. getView later fetches those dots
 * by the same position, so the two lists must stay aligned. Comment focus, the chosen row and the
 * reply target are held in adapter-wide fields that every row's listeners read and write. Likes
 * and comments go out as Volley POST requests through the shared queue, each with a loading dialog
 * that either callback dismisses.
 */
package com.rallavan.emexcel.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.home.FordPublishActivity;
import com.rallavan.emexcel.activity.home.FriendKankanComment;
import com.rallavan.emexcel.activity.home.KanKan;
import com.rallavan.emexcel.activity.home.KankanDetailActivity;
import com.rallavan.emexcel.activity.home.Like;
import com.rallavan.emexcel.activity.home.VPImage;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.emexcel.ui.MyListView;
import com.rallavan.emexcel.uicontroller.UIControler;
import com.rallavan.library.ui.CircleImage;
import com.rallavan.library.utils.LogUtil;
import com.rallavan.library.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One adapter instance serves every row, so every field below is shared by all rows rather than
 * kept per row.
 */
public class FriendKanKanAdapter extends BaseAdapter {
    private Context context;
    // KanKan列表
    private List<KanKan> kankanList = new ArrayList<KanKan>();
    /**
     * cuid and cuser identify the logged-in user and label comments added locally; reUid holds the
     * author a reply targets and is cleared after a send.
     */
    private String cuid, cuser, reUid;
    private String reUser;
    /**
     * Each entry is the dot array for the row at the same index, built in addALL and read by
     * position in addTips and setImageBackground.
     */
    private List<ImageView[]> mTips;
    private ImageView[] tips;
    private int size;
    /**
     * Scratch state rebuilt on every afterParseVpJson call and overwritten by the next pager that
     * is bound.
     */
    private List<String> mImageUrls;
    private ImageView[] mImageViews;
    private ViewPagerAdapter mViewPagerAdapter;
    private InputMethodManager imm;
    // edittext是否获取焦点
    private boolean isCommentFocused = false;
    private int touchedPosition;

    public FriendKanKanAdapter(Context context) {
        super();
        this.context = context;
        // Read once here; the like and send handlers read realname again when clicked, so they
        // reflect a login made after construction.
        cuid = SharedPfUtils.getDatas(context, "user_login_file", 0, "id");
        cuser = SharedPfUtils.getDatas(context, "user_login_file", 0,
                "realname");
    }

    /**
     * 添加集合数据并刷新
     * @param list kankan列表
     */
    public void addALL(List<KanKan> list, List<ImageView[]> mTips) {
        // Posts are appended, not replaced; the loop below handles only the newly added tail.
        kankanList.addAll(list);
        ImageView[] tips = null;
        // 实现小圆点导航和viewpager图片分开，使得图片个数不同
        for (int i = kankanList.size() - list.size(); i < kankanList.size(); i++) {
            // 获取每个滑动条目的图片数量
            int length = 0;
            if (kankanList.get(i).getVpImageList() != null) {
                length = kankanList.get(i).getVpImageList().size();
            }
            // A post with a null or empty image list still gets a zero-length array, so every post
            // has exactly one entry and the indexes stay aligned.
            tips = new ImageView[length];
            // 创建小圆点导航数组
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
            layoutParams.setMargins(3, 0, 3, 0);
            for (int j = 0; j < length; j++) {
                // 初始化小圆点导航
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(layoutParams);
                tips[j] = imageView;
                // The first dot starts highlighted to match the pager's initial page 0; for 3
                // images the dots are focused, unfocused, unfocused.
                if (j == 0) {
                    tips[j].setBackgroundResource(R.drawable.page_indicator_focused);
                } else {
                    tips[j].setBackgroundResource(R.drawable.page_indicator_unfocused);
                }
            }
            // Appends to the caller's list, and that same list object is then kept as mTips, so
            // the caller and this adapter share one list.
            mTips.add(tips);
        }
        // Replaces any list given by an earlier call; the caller has to pass the same list each
        // time for the indexes to line up with kankanList.
        this.mTips = mTips;
        notifyDataSetChanged();
    }

    /**
     * 清除所有数据
     */
    public void clear() {
        // Empties the list passed to addALL as well, so a following addALL starts both lists at
        // index 0 together.
        kankanList.clear();
        if (mTips != null) {
            mTips.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return kankanList.size();
    }

    @Override
    public Object getItem(int position) {
        return kankanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it does not follow a post if the list is cleared and
        // reloaded in a different order.
        return position;
    }

    /**
     * Looks up every child view once per inflated row and is stored in the row's tag, so a
     * recycled row reuses these references.
     */
    class ViewHolder {
        // 头像、名称、时间、内容
        CircleImage image_avatter;
        TextView text_name, text_time, text_content, text_scanNumber;
        // 评论输入框，点赞、分享、发送、评论
        EditText et_comment;
        ImageView image_agree, image_share, image_send, image_comment;
        // 图片
        ViewPager viewPager, vp_zf;
        LinearLayout mViewGroup, viewGroup, mViewGroup2;
        // 评论
        MyListView mCommentListView;
        // 点赞人
        TextView text_agreePerson;
        // 隐藏内容
        RelativeLayout relativeLayout_vP, relativeLayout_zhuanfa;
        // kanan动态条目
        LinearLayout linearLayout_item;
        // 转发内容、
        LinearLayout linearLayout_zhuanfa;
        // 转发content
        TextView tv_zhuanfaContent;
        // 点赞人linearlayout
        LinearLayout linear_agree;

        public ViewHolder(View view) {
            // 头像图片
            image_avatter = (CircleImage) view
                    .findViewById(R.id.item_kankan_listview_atter);
            // 用户名
            text_name = (TextView) view
                    .findViewById(R.id.item_kankan_listview_name);
            // 时间
            text_time = (TextView) view
                    .findViewById(R.id.item_kankan_listview_time);
            // 浏览次数
            text_scanNumber = (TextView) view
                    .findViewById(R.id.item_kankan_listview_scanNumber);
            // 动态内容
            text_content = (TextView) view
                    .findViewById(R.id.item_kankan_listview_content);
            // 评论内容
            et_comment = (EditText) view.findViewById(R.id.search_edit);
            // 点赞
            image_agree = (ImageView) view.findViewById(R.id.iv_agree);
            // 评论
            image_comment = (ImageView) view.findViewById(R.id.iv_comment);
            // 分享
            image_share = (ImageView) view.findViewById(R.id.iv_share);
            // 图片
            viewPager = (ViewPager) view
                    .findViewById(R.id.friend_kankan_viewpager_list);
            // 评论列表
            mCommentListView = (MyListView) view
                    .findViewById(R.id.talk_item_listview);
            // 图片圆点导航
            viewGroup = (LinearLayout) view.findViewById(R.id.item_kankan_viewGroup);
            // 点赞人
            text_agreePerson = (TextView) view
                    .findViewById(R.id.tv_somebody_zan);
            // 发送按钮
            image_send = (ImageView) view
                    .findViewById(R.id.friend_kankan_btn_send);
            // 隐藏图片布局
            relativeLayout_vP = (RelativeLayout) view
                    .findViewById(R.id.friend_kankan_relativeLayout);
            // kankanitem
            linearLayout_item = (LinearLayout) view
                    .findViewById(R.id.kankan_item);
            // 转发内容
            linearLayout_zhuanfa = (LinearLayout) view
                    .findViewById(R.id.kankan_linearLayout_zhuanfa);
            // 转发文字
            tv_zhuanfaContent = (TextView) view
                    .findViewById(R.id.kankan_tv_zhuanfa_content);
            // 点赞人linearlayout
            linear_agree = (LinearLayout) view
                    .findViewById(R.id.linear_kankan_agreePeople);
            vp_zf = (ViewPager) view.findViewById(R.id.friend_kankan_viewpager_list2);
            // 图片圆点导航
            mViewGroup = (LinearLayout) view
                    .findViewById(R.id.item_kankan_viewGroup);
            // 转发图片圆点导航
            mViewGroup2 = (LinearLayout) view.findViewById(R.id.item_kankan_viewGroup2);
            relativeLayout_zhuanfa=(RelativeLayout)view.findViewById(R.id.friend_kankan_relativeLayout2);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only inflates when there is no view to recycle; a recycled view keeps whatever state it
        // had, so each branch below must set or reset every visible field.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_friend_kankan_listview, parent, false);
        }
        // The holder is created whenever the tag is empty rather than only on inflation, which
        // also covers a convertView that was never tagged.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        final ViewHolder viewHolder = holder;
        // 当前KanKan
        final KanKan kankan = kankanList.get(position);
        if (!TextUtils.isEmpty(kankan.getAvatar())) {
            Picasso.with(context).load(RequestUtil.getImgUrl(kankan.getAvatar())).error(R.drawable.zhanwei_zheng).into(viewHolder.image_avatter);
        } else {
            // A recycled row must not keep, or still receive, another user's avatar.
            Picasso.with(context).cancelRequest(viewHolder.image_avatter);
            viewHolder.image_avatter.setImageResource(R.drawable.zhanwei_zheng);
        }
        viewHolder.text_name.setText(kankan.getRealname());
        viewHolder.text_time.setText(kankan.getCreated());
        viewHolder.text_scanNumber.setText("浏览" + kankan.getViews() + "次");
        viewHolder.text_content.setText(kankan.getContent());
        // A fresh comment adapter is built on every bind, so any comment added through it after a
        // send lasts only until this row is bound again.
        final FriendKankanCommentAdapter commentReplyAdatper = new FriendKankanCommentAdapter(
                context, kankan.getCommentList());
        viewHolder.mCommentListView.setAdapter(commentReplyAdatper);
        // Removing the divider makes the nested comment list draw its lines with no separators
        // between them.
        viewHolder.mCommentListView.setDivider(null);
        // 解析图片
        afterParseVpJson(kankan.getVpImageList(), viewHolder.viewPager,
                viewHolder.viewGroup, viewHolder.relativeLayout_vP, position);
        // 分享
        viewHolder.image_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The whole post object is handed to the share screen as an extra rather than just
                // its id.
                Intent intent = new Intent(context,
                        FordPublishActivity.class);
                intent.putExtra("kankan", kankan);
                context.startActivity(intent);
            }
        });
        // 转发

        if (kankan.getForward() != null) {
            // The forwarded post's author name and content fill the two slots of the kankan string
            // resource, which is then read as HTML.
            String content = kankan.getForward().getContent();
            viewHolder.linearLayout_zhuanfa.setVisibility(View.VISIBLE);
            viewHolder.tv_zhuanfaContent
                    .setText(Html
                            .fromHtml(String.format(context.getResources().getString(R.string.kankan),kankan.getForward().getRealname(),content)));
            // The forwarded images use the second pager and dot strip; with none, that block is
            // hidden so a recycled row does not show a previous post's images.
            if (kankan.getForward().getVpImageList().size()>0) {
                viewHolder.relativeLayout_zhuanfa.setVisibility(View.VISIBLE);
                // 解析图片
                afterParseVpJson(kankan.getForward().getVpImageList(),
                        viewHolder.vp_zf, viewHolder.mViewGroup2, viewHolder.relativeLayout_zhuanfa,
                        position);
            }else {
                viewHolder.relativeLayout_zhuanfa.setVisibility(View.GONE);
            }

        } else {
            // Hides the forward block entirely for posts without one, resetting any state a
            // recycled row kept.
            viewHolder.linearLayout_zhuanfa.setVisibility(View.GONE);
        }

        // 点击相应评论

        imm = (InputMethodManager) viewHolder.et_comment.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Tapping the comment icon marks this row as the focused one before requesting focus, so
        // the check at the end of getView keeps the focus on later rebinds.
        viewHolder.image_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // touchedPosition is read by the focus check at the end of getView.
                isCommentFocused = true;
                touchedPosition = position;
                viewHolder.et_comment.requestFocus();
                viewHolder.et_comment.setEnabled(true);
                viewHolder.et_comment.performClick();
                imm.showSoftInput(viewHolder.et_comment, InputMethodManager.SHOW_IMPLICIT); //显示软键盘

            }
        });

        // 点赞人名
        viewHolder.text_agreePerson.setText("");
        // The name text was cleared just above so a recycled row does not add onto the previous
        // post's names; a null like list throws here and the catch hides the block.
        try {
            viewHolder.linear_agree.setVisibility(View.VISIBLE);
            // Each name is appended with a trailing separator: likes from X and Y give "X、Y、".
            for (int i = 0; i < kankan.getLikeList().size(); i++) {
                Like like = kankan.getLikeList().get(i);
                String person = like.getRealname();
                String text = viewHolder.text_agreePerson.getText().toString()
                        + person + "、";
                viewHolder.text_agreePerson.setText(text);
            }
        } catch (NullPointerException nullPointerException) {
            // Reached only when the like list (or an entry in it) is null; an empty list leaves
            // the block visible with empty text.
            viewHolder.linear_agree.setVisibility(View.GONE);
            nullPointerException.printStackTrace();
        }

        // 点赞人text值
        final String person = viewHolder.text_agreePerson.getText().toString();
        // 点赞
        viewHolder.image_agree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 获取当前用户的用户名
                String cuser = SharedPfUtils.getDatas(context,
                        "user_login_file", 0, "realname");
                if (cuser.equals("") || cuser == null) {
                    ToastUtil.toast(context, "请先登录");
                } else {
                    // person was read when the row was bound, so on success the text becomes the
                    // current user followed by the earlier names, for example "Z、X、Y、".
                    getAgree(cuser, person, kankan.getId(),
                            viewHolder.text_agreePerson, viewHolder.linear_agree);
                }
            }

        });
        // 发送
        viewHolder.image_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked when the button is clicked, not when the row is bound.
                String nickName = SharedPfUtils.getDatas(context,
                        "user_login_file", 0, "realname");
                if (nickName.equals("") || nickName == null) {
                    ToastUtil.toast(context, "请先登录");
                } else {
                    // An empty box shows a toast and sends nothing.
                    String content = viewHolder.et_comment.getText().toString();
                    if (content == null || content.equals("")) {
                        ToastUtil.toast(context, "输入内容为空");
                    } else {
                        // The request uses reUid before it is cleared below, so a reply carries
                        // its target to the server.
                        getReply(kankan.getId(), content, reUid);
                        // The local comment is built and shown at once, without waiting for the
                        // server response.
                        FriendKankanComment comment_reply = new FriendKankanComment();
                        comment_reply.setContent(content);
                        comment_reply.setCuid(cuid);
                        comment_reply.setCuser(cuser);
                        // 判断是否为回复
                        if (reUid != null) {
                            // reUid and reUser are cleared after one use, so the next send from
                            // any row is a plain comment unless a comment is tapped again.
                            comment_reply.setReuid(reUid);
                            reUid = null;
                        }
                        comment_reply.setLid(kankan.getId());
                        // 被回复人
                        if (reUser != null) {
                            comment_reply.setReuser(reUser);
                            reUser = null;
                        }
                        // Shows the new comment in this row's list right away.
                        commentReplyAdatper.add(comment_reply);
                        viewHolder.et_comment.setText(null);
                        imm.hideSoftInputFromWindow(
                                viewHolder.et_comment.getWindowToken(), 0);
                        // Clearing the flag stops the end-of-bind check from giving focus back to
                        // this row.
                        isCommentFocused = false;
                    }
                }
            }
        });

        // 回复
        viewHolder.mCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int itemPosition,long itemId) {
                // Tapping a comment readies a reply: it focuses this row's box and records that
                // comment's author as the target for the next send.
                isCommentFocused = true;
                touchedPosition = position;
                viewHolder.et_comment.setFocusable(true);
                viewHolder.et_comment.setFocusableInTouchMode(true);
                viewHolder.et_comment.requestFocus();
                imm.showSoftInput(viewHolder.et_comment, InputMethodManager.SHOW_IMPLICIT); //显示软键盘
                // itemPosition indexes the post's comment list, the same list the nested comment
                // adapter was built from.
                reUid = kankan.getCommentList().get(itemPosition).getCuid();
                reUser = kankan.getCommentList().get(itemPosition).getCuser();
            }
        });

        // Tapping the post body opens the detail screen, passing only the post id in the bundle.
        viewHolder.linearLayout_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("kankanId", kankan.getId());
                UIControler.intentActivity(context,
                        KankanDetailActivity.class, bundle, false);
            }
        });

        // Any touch on the box marks it focused, but the row is recorded only on finger lift.
        viewHolder.et_comment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isCommentFocused = true;
                if (event.getAction() == MotionEvent.ACTION_UP){
                    touchedPosition = position;
                }
                // Returning false lets the EditText still handle the touch itself, so the cursor
                // and keyboard keep working.
                return false;
            }
        });

        // Only the row whose comment field was last touched takes the focus back when it is bound.
        if (isCommentFocused && touchedPosition == position) {
            // Rows that are not the chosen one drop focus, so a recycled view does not keep a
            // focused box for a different post.
            viewHolder.et_comment.requestFocus();
        } else {
            viewHolder.et_comment.clearFocus();
        }

        return view;
    }

    /**
     * Turns a post's image list into full URLs, fills the given pager and attaches that row's
     * dots; called for both the main and the forwarded images.
     */
    private void afterParseVpJson(final List<VPImage> mVPImageList,
                                  ViewPager viewPager, LinearLayout mViewGoup,
                                  RelativeLayout relativeLayout,final int pos) {
        // Rebuilt each call, so initViewPager below reads only this post's URLs.
        mImageUrls = new ArrayList<String>();
        try {
            // A null image list throws on iteration and is caught, which leaves mImageUrls empty.
            for (VPImage vpImage : mVPImageList) {
                String url = RequestUtil.getImgUrl(vpImage.getUrl());
                mImageUrls.add(url);
            }
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
        // With no URLs the pager block is hidden inside initViewPager.
        initViewPager(viewPager, relativeLayout,pos);
        // Dots are attached only once addALL has supplied the dot list.
        if (mTips != null && mTips.size() > 0) {
            addTips(mViewGoup, pos);
        }
    }

    private void initViewPager(ViewPager viewPager,
                               RelativeLayout relativeLayout,int pos) {
        // One view per URL; an empty URL list gives a zero-length array and the pager block is
        // hidden below.
        mImageViews = new ImageView[mImageUrls.size()];
        for (int i = 0; i < mImageViews.length; i++) {
            mImageViews[i] = createImageView();
            // Each image is loaded asynchronously and scaled to 450 by 340 pixels before display.
            Picasso.with(context).load(mImageUrls.get(i))
                    .resize(450, 340).into(mImageViews[i]);
        }
        mViewPagerAdapter = new ViewPagerAdapter(mImageViews);
        // A pager adapter is built even when there are no images, but it is only set on the pager
        // when there is at least one.
        if (mImageViews.length == 0) {
            relativeLayout.setVisibility(View.GONE);
        } else {
            relativeLayout.setVisibility(View.VISIBLE);
            viewPager.setAdapter(mViewPagerAdapter);
            // The listener remembers the row position, so a page change recolors that row's dots
            // rather than those of another row.
            viewPager.setOnPageChangeListener(new MyOnPageChangeListener(pos));
        }
    }

    // 添加小圆点并刷新
    private void addTips(LinearLayout mViewGroup,int position) {
        try {
            // 每次刷新清空之前的数据，否者会显示会重复
            size = kankanList.size();
            // Dots left by an earlier bind are removed first, otherwise a recycled row would show
            // them twice.
            mViewGroup.removeAllViews();
            // Reuses the dot views built in addALL for this position; any exception raised here is
            // caught and only printed.
            ImageView[] tips = mTips.get(position);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
            layoutParams.setMargins(3, 0, 3, 0);
            for (int i = 0; i < tips.length; i++) {
                mViewGroup.addView(tips[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 创建
    private ImageView createImageView() {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    // 设置小圆点
    private void setImageBackground(int selectItems, int pos) {

        // Highlights only the dot at the selected page: page 2 of 3 dots gives unfocused,
        // unfocused, focused.
        ImageView[] tips = mTips.get(pos);
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
        }
    }

    /**
     * Only page selection is acted on; scroll progress and state changes are ignored.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private int mPos;

        public MyOnPageChangeListener(int pos) {
            this.mPos = pos;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // position is the pager page and mPos the list row whose dots are recolored.
            setImageBackground(position, mPos);
        }
    }

    /**
     * 点赞
     */
    public void getAgree(final String userName, final String person, final String id,
                         final TextView text_agreePerson, final LinearLayout linear_agree) {
        // The same dialog is dismissed in both the success and the error callback.
        final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(context, "加载中。。。");
        String uri = "/lookLike/api/good";
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                RequestUtil.getRequestUrl(uri),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.i("info", "------>朋友看看--点赞：" + response.toString());
                        dialog.dismiss();
                        try {
                            ToastUtil.toast(context, response.getString("message"));
                            // Success is judged by the statusCode string being "200"; the server
                            // message is toasted whatever the code is.
                            if (response.getString("statusCode").equals("200")) {
                                linear_agree.setVisibility(View.VISIBLE);
                                // The current user's name is put before the existing names; the
                                // post's like list itself is not updated.
                                String names = userName + "、" + person;
                                text_agreePerson.setText(names);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error only the dialog is closed; the like text is
                        // left as it was.
                        LogUtil.i("info", "--------点赞错误请求：" + error.getMessage());
                        dialog.dismiss();
                    }
                }, getArgreeMap(id));
        SingleRequestQueue.getInstance(context).add(jsonObjectPostRequest);
    }

    /**
     * 点赞请求参数
     */
    public Map<String, String> getArgreeMap(String id) {
        // Posts the post id as lid together with the stored user id and token.
        Map<String, String> map = new HashMap<String, String>();
        map.put("lid", id);
        map.put("uid", SharedPfUtils.getDatas(context, "user_login_file", 0, "id"));
        map.put("token", SharedPfUtils.getDatas(context, "user_login_file", 0, "token"));
        return map;
    }

    /**
     * 发送看看评论
     *
     * @param id
     * @param content
     */
    public void getReply(String id, String content, String reuid) {
        // The comment is already shown locally before this request goes out, so a failure here
        // does not remove it.
        final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(context, "加载中。。。");
        String uri = "/lookComment/api/comment";
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                RequestUtil.getRequestUrl(uri),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.dismiss();
                        try {
                            ToastUtil.toast(context, response.getString("message"));
                            // On success the returned comment fields are read into a new object; a
                            // missing key throws JSONException, which is caught and printed.
                            if (response.getString("statusCode").equals("200")) {
                                JSONObject result = response.getJSONObject("result");
                                FriendKankanComment commentReply = new FriendKankanComment();
                                commentReply.setId(result.getString("id"));
                                commentReply.setLid(result.getString("lid"));
                                commentReply.setCuid(result.getString("cuid"));
                                commentReply.setContent(result.getString("content"));
                                commentReply.setCreated(result.getString("created"));
                                commentReply.setReuid(result.getString("reuid"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
            }
        }, getCommentMap(id, content, reuid));
        SingleRequestQueue.getInstance(context).add(jsonObjectPostRequest);
    }

    /**
     * 填写reply数据
     */
    public Map<String, String> getCommentMap(String id, String content, String reuid) {
        // cuid, token, lid and content are always sent.
        Map<String, String> map = new HashMap<>();
        map.put("cuid", SharedPfUtils.getDatas(context, "user_login_file", 0, "id"));
        map.put("token", SharedPfUtils.getDatas(context, "user_login_file", 0, "token"));
        map.put("lid", id);
        map.put("content", content);
        // reuid is added only for a reply, so a plain comment has no reuid key at all.
        if (reuid != null) {
            map.put("reuid", reuid);
        }
        return map;
    }
}

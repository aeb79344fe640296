/*
 * Shows a list of "kankan" posts, one row per post, and sends the like, comment and delete actions
 * for each row to the server. A row holds the avatar, name, time, view count, text, an image pager
 * with dot indicators, an optional forwarded post, the names of likers, a comment list and a
 * comment box. addALL appends posts and builds a matching list of dot arrays (mTips); getView
 * later reads that list by row position through addTips and MyOnPageChangeListener. Each button
 * sends a Volley POST whose form fields come from the "user_login_file" login data in
 * SharedPfUtils, and the success callbacks update the row or remove the post. The adapter-wide
 * fields touchedPosition, isCommentFocused, reUid and reUser carry comment-box state between
 * rebinds and from a tapped comment to the send button.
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
import com.rallavan.library.utils.LogUtil;
import com.rallavan.library.utils.StringUtils;
import com.rallavan.library.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyKankanAdapter extends BaseAdapter
{

	/**
	 * Posts backing the list; a row position indexes this list and, in the same order, the dot
	 * arrays in mTips.
	 */
	private List<KanKan> kankanList = new ArrayList<KanKan>();
    private ViewPager mViewPager;
    /**
     * Image views for the pager being built right now; initViewPager replaces the array on every
     * call, so it only holds the most recent row's images.
     */
    private ImageView[] mImageViews;
    private ImageView[] tips;
    private Context context;
    /**
     * URLs for the pager being built right now; afterParseVpJson fills it and initViewPager reads
     * it straight after, within the same call.
     */
    private List<String> mImageUrls;
    /**
     * One dot-indicator array per post, kept in the same order as kankanList so that
     * mTips.get(position) matches the row at that position.
     */
    private List<ImageView[]> mTips;
    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * Assigned in getView from the comment field's context; the click handlers use it to show and
     * hide the soft keyboard.
     */
    private InputMethodManager imm;
    /**
     * touchedPosition is the row whose comment box was last opened or touched; getView compares it
     * with the row being bound to decide where focus goes.
     */
    private int touchedPosition,size;
    /**
     * While true, the row at touchedPosition asks for focus again each time it is rebound, so the
     * comment box keeps focus when the list redraws.
     */
    private boolean isCommentFocused=false;
    /**
     * cuid and cuser are the user's id and real name, stamped on comments added locally; reUid and
     * reUser name the comment author being replied to, or stay null for a plain comment.
     */
    private String cuid,cuser,reUid,reUser;
    
    public MyKankanAdapter(Context context)
    {
        // Login data is read only here, so cuid and cuser keep the values they had when the
        // adapter was built.
        this.context = context;
        cuid = SharedPfUtils.getDatas(context, "user_login_file", 0, "id");
        cuser = SharedPfUtils.getDatas(context, "user_login_file", 0, "realname");
    }

    /**
     * Appends posts and builds their dot arrays into the caller's list; the loop covers only the
     * new tail, e.g. 3 existing plus 2 new gives i = 3 and 4.
     */
    public  void addALL(List<KanKan> list,List<ImageView[]> mtips) {
        kankanList.addAll(list);
        for (int i = kankanList.size() - list.size(); i < kankanList.size(); i++) {
        	// A post with a null image list gets a zero-length dot array, so mtips still holds one
        	// entry per post and its indexes stay aligned.
        	int length = kankanList.get(i).getVpImageList() != null ? kankanList.get(i).getVpImageList().size() : 0;
            ImageView[] tips = new ImageView[length];
            // One 20x20 layout with 3px side margins is shared by every dot of this post.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20,20);
            layoutParams.setMargins(3, 0, 3, 0);
            for (int j = 0; j < length; j++) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(layoutParams);
                tips[j] = imageView;
                // The first dot starts as focused because a pager opens on page 0.
                if (j == 0)
                    tips[j].setBackgroundResource(R.drawable.page_indicator_focused);
                else
                    tips[j].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            mtips.add(tips);
        }
        // Keeps the caller's list object itself, so clear() empties that same list.
        this.mTips = mtips;
        this.notifyDataSetChanged();
    }

    /**
     * Empties the posts and their dot arrays together, so positions stay aligned for the next
     * addALL.
     */
    public void clear(){
    	kankanList.clear();
    	if (mTips != null) {
    	    mTips.clear();
    	}
    	this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return kankanList.size();
    }
    @Override
    public Object getItem(int position)
    {
        return kankanList.get(position);
    }
    @Override
    public long getItemId(int position)
    {
        // The row index is used as the id, so ids are not stable once posts are removed.
        return position;
    }
    /**
     * Caches the row's child views, so findViewById runs only once for each inflated layout;
     * viewGroup and mViewGroup look up the same id.
     */
    class ViewHolder
    {
        ImageView image_avatter, image_agree,image_comment,image_share,image_send;
        TextView text_name, text_time, text_scanNumber, text_content,text_agreePerson;
        ViewPager viewPager;
        LinearLayout mViewGroup;
        LinearLayout viewGroup,linearLayout_item,linearLayout_zhuanfa,linear_agree,mViewGroup2;
        RelativeLayout relativeLayout_vP,relativeLayout_zhuanfa;
        ViewPager vp_zf;
        TextView tv_zhuanfaContent;
        ImageView img_zhuanfaImage;
        EditText et_comment;
        ImageView img_rabege;
        MyListView mCommentListView;
        public ViewHolder(View view)
        {
            image_avatter = (ImageView) view.findViewById(R.id.item_kankan_listview_atter); // 头像
            text_name = (TextView) view.findViewById(R.id.item_kankan_listview_name); //昵称
            text_time = (TextView) view.findViewById(R.id.item_kankan_listview_time); //时间
            text_scanNumber = (TextView) view.findViewById(R.id.item_kankan_listview_scanNumber);//浏览数
            text_content = (TextView) view.findViewById(R.id.item_kankan_listview_content); //内容
            img_rabege = (ImageView) view.findViewById(R.id.friend_kankan_rarbege);
            et_comment = (EditText) view.findViewById(R.id.search_edit);  //评论框
            image_agree = (ImageView) view.findViewById(R.id.iv_agree); //点赞
            image_comment = (ImageView) view.findViewById(R.id.iv_comment); //评论
            image_share = (ImageView) view.findViewById(R.id.iv_share); //分享
            viewPager = (ViewPager) view.findViewById(R.id.friend_kankan_viewpager_list); //图片展示
            mCommentListView = (MyListView) view.findViewById(R.id.talk_item_listview); //评论列表
            viewGroup = (LinearLayout) view.findViewById(R.id.item_kankan_viewGroup);  //展示图片附属
            text_agreePerson = (TextView) view.findViewById(R.id.tv_somebody_zan);  //点赞人名
            image_send = (ImageView) view.findViewById(R.id.friend_kankan_btn_send); //发送信息
            linearLayout_item = (LinearLayout) view.findViewById(R.id.kankan_item); //可跳转至详情页的item
            relativeLayout_vP = (RelativeLayout) view.findViewById(R.id.friend_kankan_relativeLayout);		//图片总体		
            linearLayout_zhuanfa = (LinearLayout) view.findViewById(R.id.kankan_linearLayout_zhuanfa); // 转发内容总体
            tv_zhuanfaContent = (TextView) view.findViewById(R.id.kankan_tv_zhuanfa_content); //转发内容
            img_zhuanfaImage = (ImageView) view.findViewById(R.id.kankan_iv_zhuanfa_photo); //转发图片
            linear_agree = (LinearLayout) view.findViewById(R.id.linear_kankan_agreePeople); //点赞人
            relativeLayout_zhuanfa = (RelativeLayout) view.findViewById(R.id.friend_kankan_relativeLayout2); //转发展示图片内容
            vp_zf = (ViewPager) view.findViewById(R.id.friend_kankan_viewpager_list2); //转发展示图片
            mViewGroup = (LinearLayout) view.findViewById(R.id.item_kankan_viewGroup);
            mViewGroup2 = (LinearLayout) view.findViewById(R.id.item_kankan_viewGroup2);  //转发展示图片附属
        }
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View item = convertView;
        if (item == null)
        {
            item=LayoutInflater.from(context).inflate(R.layout.item_friend_kankan_listview,parent,false);
        }
        // A recycled view already carries its holder as its tag; a fresh inflate has no tag, so a
        // holder is built and attached.
        ViewHolder holder=(ViewHolder)item.getTag();
        if(holder==null)
        {
            holder = new ViewHolder(item);  // 获取组件对象
            item.setTag(holder);
        }
        final KanKan kankan = kankanList.get(position);
        holder.img_rabege.setVisibility(View.VISIBLE);
        // The delete badge is shown on every row and its listener captures the position from this
        // bind.
        holder.img_rabege.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteKankan(kankan.getId(), position);
				
			}
		});
        // The avatar is loaded only when a path exists; a failed load shows the placeholder
        // drawable instead.
        if (!StringUtils.isEmpty(kankan.getAvatar())) {
			Picasso.with(context).load(RequestUtil.getImgUrl(kankan.getAvatar())).error(R.drawable.zhanwei_zheng).into(holder.image_avatter);
		}
        holder.text_name.setText(kankan.getRealname());
        holder.text_time.setText(kankan.getCreated());
        holder.text_scanNumber.setText("浏览" + kankan.getViews() + "次");
        holder.text_content.setText(kankan.getContent()); //文字内容
        
        
        // A new comment adapter is made on every bind, wrapping the post's own comment list; the
        // send handler below adds to this same instance.
        final FriendKankanCommentAdapter commentReplyAdatper=new FriendKankanCommentAdapter(context,kankan.getCommentList()); // 评论内容
        holder.mCommentListView.setAdapter(commentReplyAdatper);
        holder.mCommentListView.setDivider(null); //去掉分割线
        
        /** ----------- 主内容图片展示 ---------------*/        
        afterParseVpJson(kankan.getVpImageList(),holder.viewPager,holder.relativeLayout_vP,holder.mViewGroup,position); 
        
        holder.image_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the forward screen with the whole post as the "kankan" extra.
				Intent intent = new Intent(context,FordPublishActivity.class);
                intent.putExtra("kankan", kankan);
                context.startActivity(intent);
				
			}
		});
        
        // Final copy of the holder so the anonymous listeners below can reach this row's views.
        final ViewHolder viewHolder = holder;
        /**----- 转发内容处理 --------------*/
        if (kankan.getForward()!=null) {
			holder.linearLayout_zhuanfa.setVisibility(View.VISIBLE);
			// The forwarded name and content are HTML-escaped before they go into the
			// R.string.kankan format and Html.fromHtml, so markup in user text shows as plain
			// characters.
			holder.tv_zhuanfaContent.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.kankan), htmlText(kankan.getForward().getRealname()), htmlText(kankan.getForward().getContent()))));
			// The second pager and its dot group are used only when the forwarded post has at
			// least one image; otherwise that block is hidden.
			if (kankan.getForward().getVpImageList().size() > 0) {
				holder.relativeLayout_zhuanfa.setVisibility(View.VISIBLE);
				afterParseVpJson(kankan.getForward().getVpImageList(),holder.vp_zf,holder.relativeLayout_zhuanfa,holder.mViewGroup2,position); 
			}
			else
			{
				holder.relativeLayout_zhuanfa.setVisibility(View.GONE);
			}
		}
        else
        {
        	holder.linearLayout_zhuanfa.setVisibility(View.GONE);
        }
        
       /**
        * 点赞，评论，发送回复等操作
        */
        imm = (InputMethodManager)viewHolder.et_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        holder.image_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Marks this row so that the focus check at the end of getView gives the comment
				// box back its focus when the list rebinds.
				isCommentFocused = true;
				touchedPosition = position;
				viewHolder.et_comment.requestFocus();
				viewHolder.et_comment.setEnabled(true);
				viewHolder.et_comment.performClick();
				imm.showSoftInput(viewHolder.et_comment, InputMethodManager.SHOW_IMPLICIT);
			}
		});
        
        // Cleared first because a recycled view still shows the last row's likers; each name is
        // then followed by "、", e.g. likes A and B give "A、B、".
        holder.text_agreePerson.setText(""); //点赞人名
        // A null like list makes size() throw NullPointerException, and the catch hides the likers
        // row; an empty list leaves the row visible with empty text.
        try {
        	holder.linear_agree.setVisibility(View.VISIBLE);
            for (int i = 0; i < kankan.getLikeList().size(); i++) {
    			Like like = kankan.getLikeList().get(i);
    			String parName = like.getRealname();
    			String nameString = holder.text_agreePerson.getText().toString() + parName + "、";
            	holder.text_agreePerson.setText(nameString);
    		}
		} catch (NullPointerException e) {
			holder.linear_agree.setVisibility(View.GONE);
			e.printStackTrace();
		}
        
        // Snapshot of the likers text at bind time; getAgree puts the user's name in front of it
        // on success.
        final String person = holder.text_agreePerson.getText().toString();
        holder.image_agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The name is read again at click time, so a login made after the row was bound
				// still counts.
				String userName = SharedPfUtils.getDatas(context, "user_login_file", 0, "realname");
				if (!userName.equals("")&& userName != null) {
					getAgree(userName, person, kankan.getId(),viewHolder.text_agreePerson,viewHolder.linear_agree);
				}
				else {
					ToastUtil.toast(context, "请先登录");
				}
			}
		});
        
        holder.image_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String userName = SharedPfUtils.getDatas(context, "user_login_file", 0, "realname");
				if (!userName.equals("")&& userName != null) {
					// Only non-empty text is sent; the comment is added to the list at once,
					// without waiting for the server's answer.
					String content = viewHolder.et_comment.getText().toString();
					if (content != null && !content.equals("")) {
						getReply(kankan.getId(),content,reUid);
						
						FriendKankanComment bean = new FriendKankanComment();	
						bean.setContent(content);
						bean.setCuid(cuid);
						bean.setCuser(cuser);
						// reUid and reUser are copied onto the comment and reset to null, so the
						// next send is a plain comment unless another comment is tapped first.
						if (reUid != null) {
							bean.setReuid(reUid);
							reUid = null;
						}
						bean.setLid(kankan.getId());
						if (reUser != null) {
							bean.setReuser(reUser);
							reUser = null;
						}
						commentReplyAdatper.add(bean);
						// Clears the box, hides the keyboard and drops the focus flag, so later
						// rebinds stop pulling focus back to this row.
						viewHolder.et_comment.setText(null);
				        imm.hideSoftInputFromWindow(viewHolder.et_comment.getWindowToken(), 0); 
						isCommentFocused = false;
					}
					else
					{
						ToastUtil.toast(context,"输入内容不能为空");
					}
					
				}
				else {
					ToastUtil.toast(context, "请先登录");
				}
				
			}
		});
        // Tapping a comment turns the next send into a reply to that comment's author; reUid and
        // reUser are shared by all rows, so the last tapped comment in any row sets them.
        holder.mCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int pos, long arg3) {
				isCommentFocused=true;
				touchedPosition = position;
				viewHolder.et_comment.setFocusable(true);
				viewHolder.et_comment.setFocusableInTouchMode(true);
				viewHolder.et_comment.requestFocus();
				imm.showSoftInput(viewHolder.et_comment,InputMethodManager.SHOW_IMPLICIT);
				
				// pos indexes the post's comment list, the same list this row's comment adapter
				// was built from.
				reUid = kankan.getCommentList().get(pos).getCuid();
				reUser = kankan.getCommentList().get(pos).getCuser();
			}
        });

        holder.linearLayout_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The detail screen receives the post id in the Bundle under "kankanId".
				bundle.putString("kankanId", kankan.getId());
				LogUtil.i("info", "----------myKankanId:" + kankan.getId());
				UIControler.intentActivity(context,KankanDetailActivity.class,bundle,false);
			}
		});
       
        holder.et_comment.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isCommentFocused = true;
				if (event.getAction() == MotionEvent.ACTION_UP) { // 手指抬起时记录被触摸的位置
					touchedPosition = position;
				}
				return false;
			}
		});
        // Only the row whose comment field was last touched takes the focus back when it is bound.
        if (isCommentFocused && touchedPosition == position) {
			
			holder.et_comment.requestFocus();

		} else {

			// Every other row drops focus, so a recycled view does not keep focus it had in
			// another row.
			holder.et_comment.clearFocus();
		}
		return item;
		
    }  
    
    private static String htmlText(String text) {
        // A null value passes through as null; any other text has its HTML special characters
        // escaped.
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    // 图片展示处理
    private void afterParseVpJson(List<VPImage> vpImageList, ViewPager viewpager,RelativeLayout relativeLayout, LinearLayout group,int position) {
    	mImageUrls = new ArrayList<String>();
    	// A null image list makes the for-each throw NullPointerException, which is caught;
    	// mImageUrls then stays empty and initViewPager hides the pager.
    	try {
    		for (VPImage bean : vpImageList) {
        		String stringUrl = RequestUtil.getImgUrl(bean.getUrl());
    			mImageUrls.add(stringUrl);
    		}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		initViewPager(viewpager,relativeLayout,position); 

		// Dots are added only after addALL has supplied at least one dot array.
		if (mTips != null && mTips.size() > 0) {
			addTips(group, position);  
		}
		
	}  
  
    
    /**
     * Builds one ImageView per URL in mImageUrls, each loaded by Picasso and resized to 450x300.
     */
    private void initViewPager(ViewPager viewPager,RelativeLayout relativeLayout,int pos)
    {
    	mImageViews = new ImageView[mImageUrls.size()];
        for (int i = 0; i < mImageViews.length; i++) {
        	mImageViews[i] = createImageView(); // 必须放在ViewPagerAdapter前面定义    	  
            Picasso.with(context).load(mImageUrls.get(i)).resize(450, 300).into(mImageViews[i]);
        }
             
    	mViewPagerAdapter = new ViewPagerAdapter(mImageViews);	// 图片滑动效果
        // With no images the whole pager block is hidden; otherwise the adapter is attached, with
        // a listener that holds the row position so page changes update that row's dots.
        if (mImageViews.length == 0) {
			relativeLayout.setVisibility(View.GONE);
		}
        else
        {
        	relativeLayout.setVisibility(View.VISIBLE);
        	viewPager.setAdapter(mViewPagerAdapter);
            viewPager.setOnPageChangeListener(new MyOnPageChangeListener(pos));
        }
      
    }
    
    /**
     * Puts the dot array for this row position into the group; removeAllViews runs first because a
     * recycled group may still hold another row's dots.
     */
    private void addTips(LinearLayout group,int position) { // 为轮播图片添加位置提示

		try {
             
			size = kankanList.size();
			group.removeAllViews();

			ImageView[] imageView = mTips.get(position);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
			layoutParams.setMargins(3, 0, 3, 0);

			for (int i = 0; i < imageView.length; i++) {
				group.addView(imageView[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
    
    private ImageView createImageView() // 得到一个图片视图
	{
		ImageView imageView = new ImageView(context);
		// The image fills its page and is center-cropped.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(  
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		imageView.setLayoutParams(layoutParams);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}
    
    /**
     * Shows a loading dialog and POSTs a like to /lookLike/api/good; the dialog is dismissed
     * whether the request succeeds or fails.
     */
    public void getAgree(final String userName,final String person,String id,final TextView text_agreePerson,final LinearLayout linear_agree)
    {
    	final AlertDialog dialog=LoadingDiaLog.createLoadingDialog(context,"加载中。。。");
		String uri="/lookLike/api/good";

        JsonObjectPostRequest request=new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri), new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            { 
            	LogUtil.i("info", "------>朋友看看--点赞：" +response.toString());
            	dialog.dismiss();
                try {
					// The server's message is shown whatever the status; only statusCode "200"
					// updates the likers line.
					ToastUtil.toast(context, response.getString("message"));      
					
					 if (response.getString("statusCode").equals("200")) {
						
						 linear_agree.setVisibility(View.VISIBLE);
						 // The user's name goes in front of the names captured at bind time, e.g.
						 // "Li" and "Wang、" give "Li、Wang、".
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
				LogUtil.i("info", "--------点赞错误请求：" +error.getMessage());
				dialog.dismiss();
			}
		},getArgreeMap(id));
        SingleRequestQueue.getInstance(context).add(request);
    }
    
    /**
	 * 获取传递的KEY值及服务器中的对应关系
	 * 
	 * @return map
	 */ 
	public Map<String, String> getArgreeMap(String id) {
           
		// Form fields for a like: lid is the post id, uid is the logged-in user's id, token is the
		// saved login token.
		Map<String, String> map = new HashMap<String, String>();
		map.put("lid", id);
		map.put("uid", SharedPfUtils.getDatas(context, "user_login_file", 0, "id")); // id 为自己的ID
		map.put("token", SharedPfUtils.getDatas(context, "user_login_file", 0, "token"));
		return map;
		
	}
	
	/**
	 * POSTs a comment or reply to /lookComment/api/comment; the send handler has already added the
	 * comment to the list, and this call shows the server's message.
	 */
	public void getReply(String id,String content,String reuid)
    {
    	final AlertDialog dialog=LoadingDiaLog.createLoadingDialog(context,"加载中。。。");
		String uri="/lookComment/api/comment";

        JsonObjectPostRequest request=new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri), new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            { 
            	dialog.dismiss();
                try {
					ToastUtil.toast(context, response.getString("message"));      
					
					 if (response.getString("statusCode").equals("200")) {
						// On statusCode "200" the returned result is read field by field; a
						// missing key throws JSONException, which is caught and printed.
						JSONObject jsonObject = response.getJSONObject("result");
						FriendKankanComment bean = new FriendKankanComment();
						bean.setId(jsonObject.getString("id"));
						bean.setLid(jsonObject.getString("lid"));
						bean.setCuid(jsonObject.getString("cuid"));
						bean.setContent(jsonObject.getString("content"));
						bean.setCreated(jsonObject.getString("created"));
						bean.setReuid(jsonObject.getString("reuid"));
						 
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
		},getCommentMap(id,content,reuid));
        SingleRequestQueue.getInstance(context).add(request);
    }
	
	/**
	 * Form fields for a comment: cuid is the user's id, lid is the post; reuid is sent only when
	 * the comment is a reply.
	 */
	public Map<String, String> getCommentMap(String id,String content,String reuid) {
        
		Map<String, String> map = new HashMap<String, String>();
		map.put("cuid", SharedPfUtils.getDatas(context, "user_login_file", 0, "id")); // id 自己的
		map.put("token", SharedPfUtils.getDatas(context, "user_login_file", 0, "token"));
		map.put("lid", id);
		map.put("content", content);
		if (reuid!=null) {
			map.put("reuid", reuid);
		}
		return map;
		
	}
	
	// 删除看看
	public void deleteKankan(String kanId,final int position) {

		// POSTs a delete to /look/api/delLook and, on statusCode "200", removes the row at the
		// position captured when the delete badge was bound.
		final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(context,"加载中。。。");
		String uri = "/look/api/delLook";

		JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri),new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dialog.dismiss();
						try {
							LogUtil.i("info","----------删除看看："+ response.toString());
							
								ToastUtil.toast(context,response.getString("message"));
								if (response.getString("statusCode").equals("200")) {
									remove(position);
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
				}, getDeleteMap(kanId));
		
		SingleRequestQueue.getInstance(context).add(request);

	}

	public Map<String, String> getDeleteMap(String id) {

		// uid is the logged-in user's id and vid is the post id; both values are written to the
		// log.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", SharedPfUtils.getDatas(context, "user_login_file", 0, "id")); // id 自己的
		LogUtil.i("info","-------uid-"+ SharedPfUtils.getDatas(context,"user_login_file", 0, "id"));
		map.put("vid", id);
		LogUtil.i("info","-------vid-"+ id);
		return map;

	}

	/**
	 * Removes the post at this index from kankanList and refreshes the list.
	 */
	public void remove(int postion)
	{
		kankanList.remove(postion);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Ties a pager to the row position it was bound for, so selecting a page updates that row's
	 * dots.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		private int mPos;
		public MyOnPageChangeListener(int pos_)
		{
			mPos = pos_;
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			setImageBackground(pos,mPos);
		}
	}
	/**
	 * Marks the dot at selectItems as focused and all others as unfocused in row pos's array, e.g.
	 * 3 dots and page 1 give unfocused, focused, unfocused.
	 */
	private void setImageBackground(int selectItems,int pos) {

	      ImageView[] imageView = mTips.get(pos);
         
		for (int i = 0; i < imageView.length; i++) {

			if (i == selectItems) {
				imageView[i].setBackgroundResource(R.drawable.page_indicator_focused);

			} else if (i != selectItems) {

				imageView[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}

	}

}

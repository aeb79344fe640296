/*
 * Loads one post by its id and shows it with its images, forwarded post, likes and comments, and
 * lets the signed-in user like it, comment on it or reply to a comment. initViews reads the id,
 * finds the views in the activity layout and an inflated header, then posts to /look/api/view. The
 * response goes to parseJson, which fills the shared kankan object and calls getViewData to
 * populate the views and attach the send, like and reply listeners. Sending a comment posts it
 * through getReply and appends a local copy to the list at once. Tapping a comment row stores
 * reUid/reUser so the next comment is sent as a reply, and swiping the image pager recolors the
 * dot indicators.
 */
package com.rallavan.emexcel.activity.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.adapter.FriendKankanCommentAdapter;
import com.rallavan.emexcel.adapter.ViewPagerAdapter;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpCode;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.library.ui.CircleImage;
import com.rallavan.library.utils.LogUtil;
import com.rallavan.library.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the back button and comment icon, and OnPageChangeListener so the
 * image pager can move the focused dot.
 */
public class KankanDetailActivity extends AppBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * cuid and cuser are the signed-in user's id and real name, read once in initViews and stamped
	 * on locally added comments. reUid and reUser hold the author of the last tapped comment; they
	 * are sent as the reply target with the next comment and then cleared.
	 */
	private String cuid, cuser, reUid, reUser; // 评论人的id
	private List<String> mImageUrls;
	/**
	 * Both lists are rebuilt on each parseJson call; the forward list is stored in the Forward
	 * object and the post list in kankan.
	 */
	private List<VPImage> mForwardImageList, mKankanImageList;
	private List<FriendKankanComment> mCommentList;
	private List<Forward> forwardList;// 转发列表
	private List<Like> mLikeList;// 点赞列表

	private ListView mCommentListView; // 评论列表
	private ViewPager viewPager; // 滑动的图片集
	/**
	 * One dot per image URL, indexed like the pager pages, so index i is the dot for page i.
	 */
	private ImageView[] tips; // 图片集下的小点
	private ImageView[] mImageViews; // 包含图片资源的数组
	private ViewPagerAdapter mViewPagerAdapter; // 图片集适配器
	private LinearLayout mViewGroup; // 图片资源
	private View headerView;
	private CircleImage image_avatter;// 头像
	private ImageView image_agree;// 点赞
	private ImageView image_comment;// 评论
	private ImageView image_share; // 转发
	private TextView text_name;// 名称
	private TextView text_time;// 时间
	private TextView text_scanNumber;// 浏览次数
	private TextView text_content; // 看看的内容
	private TextView text_agreePerson;// 赞过的人姓名
	private EditText et_comment;// 编辑评论
	private ImageView image_send;// 发送按钮
	private RelativeLayout relativeLayout_vP;
	private LinearLayout linear_agree;// 点赞
	private LinearLayout linearLayout_zhuanfa; // 转发
	private TextView tv_zhuanfaContent; // 转发内容
	private ImageView img_zhuanfaImage; // 转发配图
	private InputMethodManager imm;
	private KanKan kankan;
	private String kankanId;
	@Override
	protected void initViews(Bundle savedInstanceState) {
		// ADJUST_PAN makes the window pan when the keyboard opens instead of resizing, so the
		// comment box at the bottom stays visible.
		getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_kankan_detail);
		mLeftImage = (ImageButton) findViewById(R.id.left);
		mCenterText = (TextView) findViewById(R.id.center);
		// The caller must put a Bundle extra under "Bundle" holding "kankanId"; if that extra is
		// absent, getBundleExtra returns null and this chained call throws.
		kankanId=getIntent().getBundleExtra("Bundle").getString("kankanId");
		LogUtil.i("info", "----------myKankanId2:"+kankanId);
		// Created before the request so parseJson fills this same instance; the share listener in
		// initVariables passes this object to FordPublishActivity.
		kankan=new KanKan();

		// Inflated with no parent because it becomes the ListView header in getViewData, where it
		// scrolls with the comments.
		headerView = LayoutInflater.from(this).inflate(R.layout.kankan_detail_header, null, false);

		mViewGroup = (LinearLayout) headerView.findViewById(R.id.item_kankan_viewGroup);

		image_share = (ImageView) headerView.findViewById(R.id.iv_share);

		linear_agree = (LinearLayout) headerView.findViewById(R.id.linear_1);
		image_avatter = (CircleImage) headerView.findViewById(R.id.item_kankan_listview_atter);
		text_name = (TextView) headerView.findViewById(R.id.item_kankan_listview_name);
		text_time = (TextView) headerView.findViewById(R.id.item_kankan_listview_time);
		text_scanNumber = (TextView) headerView.findViewById(R.id.item_kankan_listview_scanNumber);
		text_content = (TextView) headerView.findViewById(R.id.item_kankan_listview_content);
		// The comment box, send button and list come from the activity layout rather than the
		// header, so the input row stays outside the scrolling list.
		et_comment=(EditText)findViewById(R.id.search_edit);
		image_agree=(ImageView)headerView.findViewById(R.id.iv_agree);
		image_comment=(ImageView)headerView.findViewById(R.id.iv_comment);
		image_share=(ImageView)headerView.findViewById(R.id.iv_share);
		viewPager=(ViewPager)headerView.findViewById(R.id.friend_kankan_viewpager_list);
		mCommentListView=(ListView)findViewById(R.id.talk_item_listview);
		text_agreePerson=(TextView)headerView.findViewById(R.id.tv_somebody_zan);
		image_send=(ImageView)findViewById(R.id.friend_kankan_btn_send);
		relativeLayout_vP=(RelativeLayout)headerView.findViewById(R.id.friend_kankan_relativeLayout);

		// The keyboard manager is used to show the keyboard when a comment or the comment icon is
		// tapped and to hide it after sending.
		imm=(InputMethodManager)et_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		cuid = SharedPfUtils.getDatas(this, "user_login_file", Context.MODE_PRIVATE, "id");
		cuser = SharedPfUtils.getDatas(this, "user_login_file", Context.MODE_PRIVATE, "realname");
		
		//转发
		linearLayout_zhuanfa=(LinearLayout)headerView.findViewById(R.id.kankan_linearLayout_zhuanfa);
		tv_zhuanfaContent=(TextView)headerView.findViewById(R.id.kankan_tv_zhuanfa_content);
		img_zhuanfaImage=(ImageView)headerView.findViewById(R.id.kankan_iv_zhuanfa_photo);
		// Started last, after every view is found, because the response callback writes into these
		// views.
		getKanKanDetail();
	}

	@Override
	protected void initVariables() {
		mLeftImage.setImageResource(R.drawable.ic_left);
		mLeftImage.setOnClickListener(this);
		mCenterText.setText("看看详情");
		image_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(KankanDetailActivity.this,FordPublishActivity.class);
				// putExtra only accepts an object that is Serializable or Parcelable, so KanKan
				// must be one of these for this line to compile.
				intent.putExtra("kankan", kankan);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void loadData() {
	}

	/**
	 * 将看看数据显示到界面
	 */
	public void getViewData() {
		// The avatar URL was already made absolute in parseJson; on load failure the placeholder
		// drawable is shown.
		Picasso.with(this).load(kankan.getAvatar()).error(R.drawable.zhanwei_zheng).into(image_avatter);
		text_name.setText(kankan.getRealname());
		text_time.setText(kankan.getCreated());
		// For example, a views value of "12" is shown as "浏览12次数".
		text_scanNumber.setText("浏览" + kankan.getViews() + "次数");
		text_content.setText(kankan.getContent());
		
		// Declared final so the send listener below can append new comments to this same adapter.
		final FriendKankanCommentAdapter commentReplyAdatper=new FriendKankanCommentAdapter(KankanDetailActivity.this,kankan.getCommentList());
		mCommentListView.setAdapter(commentReplyAdatper);
		mCommentListView.setDivider(null);//去掉分割线
		// Passing false makes the header unselectable, so header taps do not reach the item
		// listener, but list positions still count the header.
		mCommentListView.addHeaderView(headerView,null,false);//添加HeaderView
		
		afterParseVpJson(kankan.getVpImageList(), viewPager, relativeLayout_vP);
		
		image_comment.setOnClickListener(this);
		
		// parseJson calls setForward only when the server's forward object is not empty. The block
		// shows the forwarder's name and content through the R.string.kankan format and
		// Html.fromHtml, and only the first forwarded image as a thumbnail.
		if (kankan.getForward() != null) {
			linearLayout_zhuanfa.setVisibility(View.VISIBLE);
			tv_zhuanfaContent.setText(Html.fromHtml(String.format(
					getResources().getString(R.string.kankan),
					kankan.getForward().getRealname(), kankan.getForward().getContent())));
			if (kankan.getForward().getVpImageList().size() > 0) {
				img_zhuanfaImage.setVisibility(View.VISIBLE);
				Picasso.with(KankanDetailActivity.this)
				.load(RequestUtil.getImgUrl(kankan.getForward().getVpImageList().get(0).getUrl()))
				.into(img_zhuanfaImage);
			} else {
				img_zhuanfaImage.setVisibility(View.GONE);
			}
			
		} else {
			linearLayout_zhuanfa.setVisibility(View.GONE);
		}
	
		image_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The login is checked at click time by reading the saved real name again, so a
				// login made after this screen opened is seen here.
				String nickName=SharedPfUtils.getDatas(KankanDetailActivity.this, "user_login_file", MODE_PRIVATE, "realname");
				if(nickName!=null && !nickName.equals("")){
					String content=et_comment.getText().toString();
					if(content==null || content.equals("")){
						ToastUtil.toast(KankanDetailActivity.this, "输入内容不能为空");	
					}else{
						//发送数据
						getReply(kankan.getId(),content,reUid);
						FriendKankanComment com=new FriendKankanComment();
						com.setContent(content);
						com.setCuid(cuid);
						com.setCuser(cuser);
						// The reply target is consumed once: after this send both fields are null,
						// so the next comment is top-level unless another row is tapped.
						if (reUid != null) {
							com.setReuid(reUid);
							reUid=null;
					}
						com.setLid(kankan.getId());
						if (reUser != null) {
							com.setReuser(reUser);
							reUser=null;
					}
						commentReplyAdatper.add(com);
						et_comment.setText(null);
						imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);// 发送评论后 隐藏键盘
					}
					}else{
						ToastUtil.toast(KankanDetailActivity.this, "请先登录");
					}
			}
		});
		
		mCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				et_comment.setFocusable(true);
				et_comment.setFocusableInTouchMode(true);
				et_comment.requestFocus();
				imm.showSoftInput(et_comment, InputMethodManager.SHOW_IMPLICIT);
				// position 包含头部视图，需减去才能对应评论列表
				int index = position - mCommentListView.getHeaderViewsCount();
				reUid = kankan.getCommentList().get(index).getCuid();
				reUser = kankan.getCommentList().get(index).getCuser();
			}
		});
		// Cleared first because the loop appends each name to the current text; likes from A and B
		// produce "A、B、".
		text_agreePerson.setText("");
		try {
			linear_agree.setVisibility(View.VISIBLE);
			for (int i = 0; i < kankan.getLikeList().size(); i++) {
				Like like = kankan.getLikeList().get(i);
				String realname = like.getRealname();
				String names = text_agreePerson.getText().toString() + realname + "、";
				text_agreePerson.setText(names);
			}
		} catch (NullPointerException e) {
			// A NullPointerException while walking the like list hides the like row instead of
			// crashing the screen.
			linear_agree.setVisibility(View.GONE);
			e.printStackTrace();
		}
		// Taken once here, so every like success shows the current user's name plus this same
		// snapshot rather than growing on repeated taps.
		final String person=text_agreePerson.getText().toString();
		// Liking requires a saved real name; that name is passed so the like row can be updated
		// locally on success.
		image_agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String nickName=SharedPfUtils.getDatas(KankanDetailActivity.this, "user_login_file", MODE_PRIVATE, "realname");
				LogUtil.i("info", "----------nickname:"+nickName+"-------------");
				if(nickName!=null && !nickName.equals("")){
					getAgree(nickName,person,kankan.getId(),text_agreePerson,linear_agree);
				}else{
					ToastUtil.toast(KankanDetailActivity.this, "请先登录");
				}
			}
		});
	}
	
	/**
	 * 获取看看数据
	 */  
	private void getKanKanDetail(){
		// The loading dialog stays up until the request finishes and is dismissed on both success
		// and error.
		final AlertDialog dialog=LoadingDiaLog.createLoadingDialog(KankanDetailActivity.this, "加载中。。。");
		String uri = "/look/api/view";
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", kankanId);
		// Volley delivers both callbacks on the main thread, so parseJson and the view updates it
		// triggers can touch the UI directly.
		JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				LogUtil.i("info", "--------朋友看看详情数据："+response.toString());
				dialog.dismiss();
				parseJson(response);//解析json数据

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.i("info", "--------朋友看看详情数据错误请求："+error.getMessage());
				dialog.dismiss();
			}
		}, map);
		// Queued on the shared SingleRequestQueue for this context; nothing here cancels it if the
		// activity finishes first.
		SingleRequestQueue.getInstance(KankanDetailActivity.this).add(request);

	}
	
	/**
	 * 解析看看详情数据
	 * @param response
	 */
	public void parseJson(JSONObject response){
		forwardList=new ArrayList<Forward>();
		mForwardImageList=new ArrayList<VPImage>();
		try {
			// getJSONObject and getString throw JSONException on a missing key; that ends the
			// parse in the catch below, getViewData never runs and the screen stays empty.
			JSONObject kankanResult=response.getJSONObject("result");
			//获取看看数据
			kankan.setId(kankanResult.getString("id"));
			kankan.setUid(kankanResult.getString("uid"));
			kankan.setRealname(kankanResult.getString("realname"));
			kankan.setAvatar(RequestUtil.getImgUrl(kankanResult.getString("avatar")));
			kankan.setViews(kankanResult.getString("views"));
			kankan.setContent(kankanResult.getString("content"));
			kankan.setCreated(kankanResult.getString("created"));
			//解析评论
			JSONArray commentArray=kankanResult.getJSONArray("comment");
		    mCommentList=new ArrayList<FriendKankanComment>();
			// setCommentList is called only when the array has entries; with no comments, kankan
			// keeps whatever list it held before.
			if(commentArray.length()>0){
			for(int i=0;i<commentArray.length();i++){
				JSONObject jCommentObject=commentArray.getJSONObject(i);
				FriendKankanComment comment=new FriendKankanComment();
				comment.setContent(jCommentObject.getString("content"));
				comment.setId(jCommentObject.getString("id"));
				comment.setReuser(jCommentObject.getString("reuser"));
				comment.setCuser(jCommentObject.getString("cuser"));
				comment.setLid(jCommentObject.getString("lid"));
				comment.setCuid(jCommentObject.getString("cuid"));
				comment.setCreated(jCommentObject.getString("created"));
				comment.setReuid(jCommentObject.getString("reuid"));
				mCommentList.add(comment);
			}
				kankan.setCommentList(mCommentList);//添加评论list
			}
			//转发
			JSONObject forwardObject=kankanResult.getJSONObject("forward");
			Forward forward=new Forward();
			// An empty JSON object serializes to "{}", so a post with no forward skips this block
			// and setForward is not called.
			if (!forwardObject.toString().equals("{}")) {
				forward.setId(forwardObject.getString("id"));
				forward.setUid(forwardObject.getString("uid"));
				forward.setRealname(forwardObject.getString("realname"));
				forward.setContent(forwardObject.getString("content"));
				//解析转发中的图片
				JSONArray fvpImageArray=forwardObject.getJSONArray("imgs");
				VPImage forward_vpImage=null;
					for(int j=0;j<fvpImageArray.length();j++){
						JSONObject forward_vpImageObject=fvpImageArray.getJSONObject(j);
						forward_vpImage=new VPImage();
						forward_vpImage.setId(forward_vpImageObject.getString("id"));
						forward_vpImage.setUrl(forward_vpImageObject.getString("url"));
						mForwardImageList.add(forward_vpImage);
					}
					// Set even when the forwarded post has no images, so the size check in
					// getViewData sees 0 and hides the thumbnail.
					forward.setVpImageList(mForwardImageList);//添加转发中的图片
					kankan.setForward(forward);
			}			
			//解析看看中的图片
			JSONArray vpImageArray=kankanResult.getJSONArray("imgs");
			mKankanImageList=new ArrayList<VPImage>();
			VPImage vpImage=null;
			// As with comments, setVpImageList is called only when at least one image came back.
			if(vpImageArray.length()>0){
				for(int k=0;k<vpImageArray.length();k++){
					JSONObject vpImageObject=vpImageArray.getJSONObject(k);
					vpImage=new VPImage();
					vpImage.setId(vpImageObject.getString("id"));
					vpImage.setUrl(vpImageObject.getString("url"));
					mKankanImageList.add(vpImage);
				}
				kankan.setVpImageList(mKankanImageList);//添加看看中的图片
			}
			//解析赞
			JSONArray likeArray=kankanResult.getJSONArray("like");
			mLikeList=new ArrayList<Like>();
			// setLikeList is likewise called only for a non-empty like array.
			if(likeArray.length()!=0){
				for(int m=0;m<likeArray.length();m++){
					JSONObject likeObject=likeArray.getJSONObject(m);
					Like like=new Like();
					like.setUid(likeObject.getString("uid"));
					like.setRealname(likeObject.getString("realname"));
					mLikeList.add(like);
				}
				kankan.setLikeList(mLikeList);//添加点赞list
			}
			
			// Runs inside the try, so the views are filled only after every field above parsed
			// without error.
			getViewData();//拿到数据显示到对应的view
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析看看中的图片
	 */
	private void afterParseVpJson(List<VPImage> vpImageList,ViewPager viewPager,RelativeLayout relativeLayout) {
		// A null image list makes the for-each throw; the catch leaves mImageUrls empty, so
		// initViewPager hides the pager and addTips adds no dots.
		mImageUrls = new ArrayList<String>();
		try{
			for (VPImage bean : vpImageList) {
				// Image URLs from the server are relative.
				mImageUrls.add(RequestUtil.getImgUrl(bean.getUrl()));
			}
		}catch(NullPointerException e){
			e.printStackTrace();
		}
		// Must run after mImageUrls is filled, since both the pager and the dots are sized from
		// it.
		initViewPager(viewPager,relativeLayout);
		addTips(); // 添加点标记
	}

	private void initViewPager(ViewPager viewPager, RelativeLayout relativeLayout) {
		// One CENTER_CROP ImageView per URL; Picasso loads each image resized to 450 by 300
		// pixels.
		mImageViews = new ImageView[mImageUrls.size()];
		for (int i = 0; i < mImageViews.length; i++) {
			mImageViews[i] = createImageView();
			Picasso.with(this).load(mImageUrls.get(i)).resize(450, 300).into(mImageViews[i]);

		}
		mViewPagerAdapter = new ViewPagerAdapter(mImageViews);
		// With no images the whole pager area is hidden and no adapter or page listener is
		// attached.
		if (mImageViews.length == 0) {
			relativeLayout.setVisibility(View.GONE);
		} else {
			relativeLayout.setVisibility(View.VISIBLE);
			viewPager.setAdapter(mViewPagerAdapter);
			viewPager.setOnPageChangeListener(this);
		}
	}

	/**
	 * ViewPager 按图片数量添加点标记
	 */
	private void addTips() {

		// Sized from the same URL list as the pager so dot indices match pages; dot 0 starts
		// focused because the pager opens on page 0.
		tips = new ImageView[mImageUrls.size()];
		// Each dot is 20 by 20 pixels with 3 pixels of space on each side.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
		params.setMargins(3, 0, 3, 0);
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(params);
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);

			}
			// Dots are added in page order to the header's mViewGroup.
			mViewGroup.addView(imageView);
		}
	}

	/**
	 * 创建ViewPager中的图片
	 */
	private ImageView createImageView() {
		ImageView imageView = new ImageView(this);
		// Fills the pager page in both directions; CENTER_CROP below then crops instead of
		// distorting.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		imageView.setLayoutParams(layoutParams);
		//宽度填满,以居中的方式显示原图，当不等比的时候，放大到多的一边,以达到填充满窗口.图片不变形需要剪裁
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}
	@Override
	public void onClick(View v) {
		// Only the back button and the comment icon route here; the share, send and like buttons
		// have their own listeners.
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
			//点击评论时弹出软键盘
		case R.id.iv_comment:
			// Focusing the comment box and showing the keyboard lets the user type a top-level
			// comment, or a reply if a row was tapped earlier.
			et_comment.requestFocus();
			imm.showSoftInput(et_comment, InputMethodManager.SHOW_IMPLICIT);
			et_comment.performClick();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Posts a like and toasts the server message whatever the status. Only when statusCode equals
	 * HttpCode.SUCCEED is the like row shown and the current name put in front; for example,
	 * person "A、" and nickName "B" give "B、A、".
	 */
	public void getAgree(final String nickName, final String person, String id, final TextView text_agreePerson,final LinearLayout linear_agree) {
		final AlertDialog dialog=LoadingDiaLog.createLoadingDialog(KankanDetailActivity.this, "加载中。。。");
		String uri="/lookLike/api/good";
		JsonObjectPostRequest request=new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				LogUtil.i("info", "------>朋友看看--点赞："+response.toString());
				dialog.dismiss();
				try {
					ToastUtil.toast(KankanDetailActivity.this, response.getString("message"));
					if(response.getString("statusCode").equals(HttpCode.SUCCEED)){
						linear_agree.setVisibility(View.VISIBLE);
						 final String names=nickName+"、"+person;
						 text_agreePerson.setText(names);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.i("info", "--------点赞错误请求："+error.getMessage());
				dialog.dismiss();
				
			}
		}, getArgreeMap(id));
		SingleRequestQueue.getInstance(KankanDetailActivity.this).add(request);
	}
	
	/**
	 *获取点赞对应的map 
	 */
	public Map<String,String> getArgreeMap(String id){
		// Sends the post id as lid and the saved user id and token read from "user_login_file".
		Map<String,String> map=new HashMap<String,String>();
		map.put("lid", id);
		map.put("uid", SharedPfUtils.getDatas(this, "user_login_file", MODE_PRIVATE, "id"));
		map.put("token", SharedPfUtils.getDatas(this, "user_login_file", MODE_PRIVATE, "token"));
		return map;
	}
	
	/**
	 * 发送评论
	 * @param id 看看的id
	 * @param content 评论内容
	 * @param reuid 被回复人的id
	 */
	public void getReply(String id, String content,String reuid) {
		// Posts the comment and toasts the server message; the list was already updated by the
		// send listener before this request completes.
		final AlertDialog dialog=LoadingDiaLog.createLoadingDialog(KankanDetailActivity.this, "加载中。。。");
		String uri="/lookComment/api/comment";
		JsonObjectPostRequest request=new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				dialog.dismiss();
				try {
					ToastUtil.toast(KankanDetailActivity.this, response.getString("message"));
					if(response.getString("statusCode").equals(HttpCode.SUCCEED)){
						JSONObject result=response.getJSONObject("result");
						FriendKankanComment comment=new FriendKankanComment();
						comment.setId(result.getString("id"));
						comment.setLid(result.getString("lid"));
						comment.setCuid(result.getString("cuid"));
						comment.setContent(result.getString("content"));
						comment.setCreated(result.getString("created"));
						comment.setReuid(result.getString("reuid"));
						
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
		}, getCommentMap(id,content,reuid));
		SingleRequestQueue.getInstance(KankanDetailActivity.this).add(request);
	}
	
	/**
	 *获取评论对应的map 
	 */
	public Map<String,String> getCommentMap(String id,String content,String reuid){
		// The comment author id and token come from the saved login, and lid is the post id.
		Map<String,String> map=new HashMap<String,String>();
		map.put("cuid", SharedPfUtils.getDatas(this, "user_login_file", MODE_PRIVATE, "id"));
		map.put("token", SharedPfUtils.getDatas(this, "user_login_file", MODE_PRIVATE, "token"));
		map.put("lid", id);
		map.put("content", content);
		// reuid is added only for a reply, so a top-level comment sends no reuid key.
		if(reuid!=null){
			map.put("reuid", reuid);
		}
		return map;
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Only page selection matters here; the scroll callbacks above do nothing.
		setImageBackground(arg0);
	}

	/**
	 * 设置选中的point的背影
	 * 
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {
		// Marks the dot at the selected page as focused and every other dot unfocused, so exactly
		// one dot is highlighted when the index is in range.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

}

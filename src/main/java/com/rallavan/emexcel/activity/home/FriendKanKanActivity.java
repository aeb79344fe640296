/*
 * Shows a paged feed of friends' posts under a header with the signed-in user's name, avatar and
 * visit counts. Two POST requests go through the shared request queue. One fills the header from
 * the user's id. The other fetches a page of posts, which parseJson turns into KanKan objects with
 * comments, an optional forward, images and likes before handing them to the adapter. Pull-down
 * and onStart reload from page 1, pull-up asks for the next page, and a loadWay code tells the
 * response handlers which refresh indicator to stop and whether to roll the page counter back.
 */
package com.rallavan.emexcel.activity.home;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.adapter.FriendKanKanAdapter;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.emexcel.uicontroller.UIControler;
import com.rallavan.library.ui.CircleImage;
import com.rallavan.library.ui.refresh.AbPullToRefreshView;
import com.rallavan.library.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendKanKanActivity extends AppBaseActivity implements View.OnClickListener,
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	private ListView listView;
	private FriendKanKanAdapter adapter;
	private List<KanKan> kankanList;
	private List<Forward> forwardList;
	private List<FriendKankanComment> mCommentList;
	private List<Like> mLikeList;

	private TextView mTvMyKankan; // 我的看看
	private TextView mTvName; // 名字
	private TextView mTvToadayNum; // 今日访问量
	private TextView mTvTotalNum; // 总访问量
	private CircleImage mImgAvatter; // 头像
	private Button mBtnPublish; // 发布看看
	private AbPullToRefreshView mRefresh;

	/**
	 * Page number sent to the server, starting at 1. onStart and header refresh reset it, and
	 * footer loads advance it.
	 */
	private int pageNum = 1;
	/**
	 * Number of posts asked for per page.
	 */
	private int pageSize = 8;
	/**
	 * Passed unchanged to the adapter with every page; this class creates the list but never adds
	 * to it.
	 */
	private List<ImageView[]> mtips = new ArrayList<ImageView[]>();

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_friend_kan_kan);
		mLeftImage = (ImageButton) findViewById(R.id.left);
		mCenterText = (TextView) findViewById(R.id.center);
		listView = (ListView) findViewById(R.id.friend_kankan_listView);
		mRefresh = (AbPullToRefreshView) findViewById(R.id.activity_friend_kankan_refresh);
		adapter = new FriendKanKanAdapter(this);
		listView.setAdapter(adapter);

		// Inflated without a parent and added as a list header at the next step, so it scrolls
		// with the posts; parsePersonalMessage fills its text and avatar later.
		View headView = LayoutInflater.from(this).inflate(R.layout.item_friendkankan_headview, null, false);
		mTvMyKankan = (TextView) headView.findViewById(R.id.friend_kankan_toMykankan);
		mBtnPublish = (Button) headView.findViewById(R.id.btn_publish_friendkankan);

		mImgAvatter = (CircleImage) headView.findViewById(R.id.friendkankan_imv_atter);
		mTvName = (TextView) headView.findViewById(R.id.kankan_tv_name);
		mTvToadayNum = (TextView) headView.findViewById(R.id.kankan_tv_today_number);
		mTvTotalNum = (TextView) headView.findViewById(R.id.kankan_tv_total_number);

		listView.addHeaderView(headView);
		listView.setDivider(null);
		kankanList = new ArrayList<KanKan>();

	}

	@Override
	protected void onStart() {
		// Rows are dropped and reloaded from page 1 on every return to the screen.
		adapter.clear();
		pageNum = 1;
		super.onStart();
		// loadWay 0 marks the load made on entering the screen. adapter must already exist here,
		// so initViews has to have run before onStart.
		getKanKanData(pageNum, pageSize, 0);
	}

	@Override
	protected void initVariables() {
		mLeftImage.setImageResource(R.drawable.ic_left);
		mLeftImage.setOnClickListener(this);
		mCenterText.setText("朋友看看");
		mTvMyKankan.setOnClickListener(this);
		mBtnPublish.setOnClickListener(this);
		mRefresh.setOnHeaderRefreshListener(this);
		mRefresh.setOnFooterLoadListener(this);
	}

	@Override
	protected void loadData() {
		// Only the header data is fetched here; the first page of posts is requested by onStart.
		getPersonalMessage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.friend_kankan_toMykankan: // 我的看看
			UIControler.intentActivity(this, MyKankanActivity.class, false);
			break;
		case R.id.btn_publish_friendkankan: // 发布看看
			UIControler.intentActivity(this, PublishKankanActivity.class, false);
			break;

		default:
			break;
		}
	}

	/**
	 * 朋友看看列表
	 */
	private void getKanKanData(int pagenum, int pagesize, final int loadWay) {
		// The loading dialog is dismissed in both the success and the error callback, so each
		// request closes its own dialog.
		final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this, "加载中。。。");
		String uri = "/look/api/list";

		JsonObjectPostRequest jsonRequest = new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtil.i("info", "-----------朋友看看列表数据>" + response.toString());
						// loadWay 1 is a pull-up (footer) load, and 2 or 0 is a page-1 load, so
						// each path stops only the indicator it started.
						if (loadWay == 1) {
							mRefresh.onFooterLoadFinish();
						}
						if (loadWay == 2 || loadWay == 0) {
							mRefresh.onHeaderRefreshFinish();
							if (kankanList.size() > 0) {
								kankanList.clear();
							}
						}

						dialog.dismiss();
						// parseJson returns false when a key is missing or has the wrong type. For
						// a footer load the counter then steps back, for example from 4 to 3, so
						// the next pull-up asks for page 4 again. Page-1 loads need no rollback
						// because the counter was reset.
						if (!parseJson(response) && loadWay == 1) {
							pageNum--;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dialog.dismiss();
						if (loadWay == 1) {
							mRefresh.onFooterLoadFinish();
							// A network or server error rolls the counter back the same way, but
							// only for footer loads.
							pageNum--;
						}
						if (loadWay == 2 || loadWay == 0) {
							mRefresh.onHeaderRefreshFinish();
							if (kankanList.size() > 0) {
								kankanList.clear();
							}
						}
					}
				}, getKanKanMap(pagenum, pagesize, loadWay));
		SingleRequestQueue.getInstance(this).add(jsonRequest);
	}

	/**
	 * Both values go out as decimal strings, so page 2 of size 8 sends pageNum=2 and pageSize=8;
	 * loadWay is not included in the request.
	 */
	private Map<String, String> getKanKanMap(int pagenum, int pagesize, int loadWay) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNum", pagenum + "");
		map.put("pageSize", pagesize + "");
		return map;
	}

	/**
	 * 解析朋友看看列表json
	 * 
	 * @param response
	 */
	public boolean parseJson(JSONObject response) {
		// Fresh lists are built for every response, so only this page's posts reach addALL. The
		// adapter itself is cleared only by onStart and onHeaderRefresh.
		kankanList = new ArrayList<KanKan>();
		forwardList = new ArrayList<Forward>();

		try {
			JSONArray array = response.getJSONArray("result");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				KanKan kan = new KanKan();
				kan.setId(object.getString("id"));
				kan.setUid(object.getString("uid"));
				kan.setRealname(object.getString("realname"));
				if (object.isNull("avatar")) {
					kan.setAvatar("http://");
				} else {
					kan.setAvatar(object.getString("avatar"));
				}
				kan.setViews(object.getString("views"));
				kan.setContent(object.getString("content"));
				kan.setCreated(object.getString("created"));
				// 看看评论
				JSONArray jsonArray = object.getJSONArray("comment");
				// The comment list is attached only when the array has entries; an empty array
				// leaves the KanKan with whatever comment list it had by default.
				mCommentList = new ArrayList<FriendKankanComment>();
				if (jsonArray.length() > 0) {
					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject commentObject = jsonArray.getJSONObject(j);
						FriendKankanComment comment = new FriendKankanComment();
						comment.setContent(commentObject.getString("content"));
						comment.setId(commentObject.getString("id"));
						comment.setReuser(commentObject.getString("reuser"));
						comment.setCuser(commentObject.getString("cuser"));
						comment.setLid(commentObject.getString("lid"));
						comment.setCuid(commentObject.getString("cuid"));
						comment.setCreated(commentObject.getString("created"));
						comment.setReuid(commentObject.getString("reuid"));

						mCommentList.add(comment);
					}
					kan.setCommentList(mCommentList);
				}

				// 二次转发
				JSONObject forwardObject = object.getJSONObject("forward");
				// The server sends an empty object when a post is not a forward. In that case no
				// Forward is built and setForward is never called.
				if (!forwardObject.toString().equals("{}")) {
					Forward forward = new Forward();
					forward.setId(forwardObject.getString("id"));
					forward.setUid(forwardObject.getString("uid"));
					forward.setRealname(forwardObject.getString("realname"));
					forward.setContent(forwardObject.getString("content"));
					// 解析集合
					JSONArray forwardImgArray = forwardObject.getJSONArray("imgs");
					List<VPImage> forwardImageList = new ArrayList<VPImage>();
					if (forwardImgArray.length() > 0) {
						for (int m = 0; m < forwardImgArray.length(); m++) {
							JSONObject imageObject = forwardImgArray.getJSONObject(m);
							VPImage image = new VPImage();
							image.setId(imageObject.getString("id"));
							image.setUrl(imageObject.getString("url"));
							forwardImageList.add(image);
						}
					}
					// A forward always gets an image list, even an empty one, while the post's own
					// images below are attached only when there is at least one.
					forward.setVpImageList(forwardImageList);
					kan.setForward(forward);
				}

				// 图片
				JSONArray imgArray = object.getJSONArray("imgs");
				List<VPImage> vpImageList = new ArrayList<VPImage>();
				if (imgArray.length() > 0) {
					for (int j = 0; j < imgArray.length(); j++) {
						JSONObject imageObject = imgArray.getJSONObject(j);
						VPImage image = new VPImage();
						image.setId(imageObject.getString("id"));
						image.setUrl(imageObject.getString("url"));
						vpImageList.add(image);
					}
					kan.setVpImageList(vpImageList);
				}
				// 赞
				JSONArray likeArray = object.getJSONArray("like");
				mLikeList = new ArrayList<Like>();
				if (likeArray.length() != 0) {
					for (int l = 0; l < likeArray.length(); l++) {
						JSONObject likeObject = likeArray.getJSONObject(l);
						Like like = new Like();
						like.setUid(likeObject.getString("uid"));
						like.setRealname(likeObject.getString("realname"));
						mLikeList.add(like);
					}
					kan.setLikeList(mLikeList);
				}
				kankanList.add(kan);
			}
			// Reached only after every post parsed. Any exception jumps to the catch before this
			// call, so a page is added in full or not at all.
			adapter.addALL(kankanList, mtips);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取更多数据
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The page number is advanced before the request and stepped back if it fails, so the
		// next footer load asks for the same page again.
		pageNum++;
		getKanKanData(pageNum, pageSize, 1);
	}

	/**
	 * 更新数据
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Rows are dropped before the request is sent, so the list stays empty until page 1
		// arrives; loadWay 2 tells the handlers to stop the header indicator.
		adapter.clear();
		pageNum = 1;
		getKanKanData(pageNum, pageSize, 2);
	}

	public void getPersonalMessage() {
		String uri = "/look/api/initLook";
		Map<String, String> map = new HashMap<String, String>();
		// The uid is the "id" value saved in the login preferences file; the profile request
		// depends on that value having been saved.
		map.put("uid", SharedPfUtils.getDatas(this, "user_login_file", Context.MODE_APPEND, "id"));
		JsonObjectPostRequest jsonRequest = new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtil.i("info", "-------基本信息+访客信息=" + response.toString());
						// Header views are filled only on success; an error is just logged, and
						// the header stays unfilled.
						parsePersonalMessage(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.i("info", "-------基本信息+访客信息错误请求=" + error.getMessage());

					}
				}, map);
		SingleRequestQueue.getInstance(this).add(jsonRequest);
	}

	public void parsePersonalMessage(JSONObject response) {
		try {
			JSONObject object = response.getJSONObject("result");
			mTvName.setText(object.getString("realname"));
			mTvToadayNum.setText("今日访问量：" + object.getString("access_today"));
			mTvTotalNum.setText("总访问量：" + object.getString("access_total"));
			// The server's avatar path is expanded by RequestUtil.getImgUrl before loading, and
			// the error drawable is shown if the image cannot be loaded.
			Picasso.with(this).load(RequestUtil.getImgUrl(object.getString("avatar"))).error(R.drawable.zhanwei_zheng)
					.into(mImgAvatter);
			Picasso.with(this).load(RequestUtil.getImgUrl(object.getString("avatar"))).error(R.drawable.ic_avater)
					.into(mImgAvatter);
		} catch (JSONException e) {
			// A missing or mistyped key stops the filling at that point, so fields set before it
			// keep their new text and later ones keep what they had.
			e.printStackTrace();
		}
	}

}

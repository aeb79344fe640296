/*
 * Lists the signed-in user's kankan posts in a pull-to-refresh ListView, one page of eight at a
 * time. onStart and a header refresh clear the adapter and request page 1, while a footer load
 * advances pageNum and requests the next page. getKanKanData posts the uid and paging values, ends
 * the matching refresh animation, and passes the body to parseJson. parseJson builds KanKan
 * objects with their comments, forward, images and likes and appends them to the adapter. pageNum
 * is the state shared by these paths and is stepped back when a footer load fails.
 */
package com.rallavan.emexcel.activity.home;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.adapter.MyKankanAdapter;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.emexcel.uicontroller.UIControler;
import com.rallavan.library.ui.refresh.AbPullToRefreshView;
import com.rallavan.library.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的看看
 */
public class MyKankanActivity extends AppBaseActivity implements View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	private AbPullToRefreshView mRefresh;
	private ImageButton mLeftImage;
	private TextView mRightImage;
	private TextView mCenterText;
	private ListView listView;
	private MyKankanAdapter adapter;
	private List<KanKan> kankanList;
	/**
	 * One-based page counter shared by onStart, the two refresh callbacks and getKanKanData's
	 * rollback.
	 */
	private int pageNum = 1;
	private int pageSize = 8;
	/**
	 * Passed to the adapter with every batch; this class never adds to it.
	 */
	private List<ImageView[]> mtips = new ArrayList<ImageView[]>();
	/**
	 * Scratch lists that parseJson replaces for each entry and hands to the KanKan being built.
	 */
	private List<FriendKankanComment> mCommentList;
	private List<Like> mLikeList;
	private List<Forward> forwardList;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_kankan);
		kankanList = new ArrayList<KanKan>();
		mRefresh = (AbPullToRefreshView) findViewById(R.id.my_kankan_refresh);
		mLeftImage = (ImageButton) findViewById(R.id.left);
		mRightImage = (TextView) findViewById(R.id.right);
		mCenterText = (TextView) findViewById(R.id.center);
		listView = (ListView) findViewById(R.id.friend_kankan_listView);
		kankanList = new ArrayList<KanKan>();
		// The adapter must exist here because onStart clears it and parseJson appends to it.
		adapter = new MyKankanAdapter(this);
		listView.setAdapter(adapter);
		listView.setDivider(null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible, so coming back from the publish screen
		// reloads from page 1.
		adapter.clear();
		pageNum = 1;
		// 0: first load, 1: footer load, 2: header refresh
		getKanKanData(pageNum, pageSize, 0);
	}

	@Override
	protected void initVariables() {

		// Header refresh and footer load both call back into this activity, which picks the
		// loadWay code for getKanKanData.
		mLeftImage.setImageResource(R.drawable.ic_left);
		mLeftImage.setOnClickListener(this);
		mCenterText.setText("我的看看");
		mRightImage.setText("发表看看");
		mRightImage.setOnClickListener(this);
		mRefresh.setOnHeaderRefreshListener(this);
		mRefresh.setOnFooterLoadListener(this);

	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			// Opens the publish screen; the list is reloaded in onStart when this activity is
			// shown again.
			UIControler.intentActivity(this, PublishKankanActivity.class, false);
			break;

		default:
			break;
		}

	}

	private void getKanKanData(int page, int pagecount, final int loadWay) {
		// The loading dialog is dismissed in both the success and the error listener, so every
		// finished request closes it.
		final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this, "加载中。。。");
		String url = "/look/api/list";
		JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(url),

		new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				LogUtil.i("info", "--------我的看看列表数据：" + response.toString());
				// Only the animation that started the request is ended: the footer for loadWay 1,
				// the header for 0 and 2.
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
				// Rollback on a failed parse applies only to footer loads. For example, a page 3
				// that fails to parse drops pageNum back to 2, so the next footer load asks for 3
				// again. Header and first loads always use page 1.
				if (!parseJson(response) && loadWay == 1) {
					pageNum--;
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				LogUtil.i("info", "--------朋友看看列表错误请求：" + arg0.getMessage());
				dialog.dismiss();
				if (loadWay == 1) {
					mRefresh.onFooterLoadFinish();
					// A network error on a footer load also steps pageNum back, the same as a
					// parse failure.
					pageNum--;
				}
				if (loadWay == 2 || loadWay == 0) {
					mRefresh.onHeaderRefreshFinish();
					if (kankanList.size() > 0) {
						kankanList.clear();
					}
				}
			}
		}, getKanKanMap(page, pagecount, loadWay));
		SingleRequestQueue.getInstance(this).add(request);
	}

	/**
	 * Page values travel as decimal strings, e.g. "2" and "8"; loadWay is not sent.
	 */
	private Map<String, String> getKanKanMap(int page, int countpage, int loadWay) {
		Map<String, String> map = new HashMap<String, String>();
		String uid = SharedPfUtils.getDatas(this, "user_login_file", 0, "id");
		map.put("uid", uid);
		map.put("pageNum", page + "");
		map.put("pageSize", countpage + "");
		return map;
	}

	/**
	 * Builds one KanKan per "result" entry and appends them to the adapter, so footer pages
	 * accumulate. A missing required key throws JSONException and drops the whole page, because
	 * addALL only runs after the loop; it then returns false.
	 */
	public boolean parseJson(JSONObject response) {
		kankanList = new ArrayList<KanKan>();
		forwardList = new ArrayList<Forward>();
		try {
			JSONArray array = response.getJSONArray("result");
			for (int i = 0; i < array.length(); i++) {
				JSONObject innerObject = array.getJSONObject(i);

				KanKan kankan = new KanKan();
				kankan.setId(innerObject.getString("id"));
				kankan.setUid(innerObject.getString("uid"));
				kankan.setRealname(innerObject.getString("realname"));
				if (innerObject.isNull("avatar")) {
					kankan.setAvatar("http://");
				} else {
					kankan.setAvatar(innerObject.getString("avatar"));
				}
				kankan.setViews(innerObject.getString("views"));
				kankan.setContent(innerObject.getString("content"));
				kankan.setCreated(innerObject.getString("created"));

				// 评论的json数据
				JSONArray arrayComment = innerObject.getJSONArray("comment");
				mCommentList = new ArrayList<FriendKankanComment>();
				// Comment, image and like lists are set on the KanKan only when their arrays are
				// non-empty; for an empty array the setter is not called.
				if (arrayComment.length() > 0) {
					for (int j = 0; j < arrayComment.length(); j++) {
						JSONObject commentObject = arrayComment.getJSONObject(j);

						FriendKankanComment friendKankanComment = new FriendKankanComment();
						friendKankanComment.setContent(commentObject.getString("content"));

						friendKankanComment.setId(commentObject.getString("id"));

						friendKankanComment.setReuser(commentObject.getString("reuser"));
						friendKankanComment.setCuser(commentObject.getString("cuser"));
						friendKankanComment.setLid(commentObject.getString("lid"));
						friendKankanComment.setCuid(commentObject.getString("cuid"));
						friendKankanComment.setCreated(commentObject.getString("created"));
						friendKankanComment.setReuid(commentObject.getString("reuid"));

						mCommentList.add(friendKankanComment);

					}
					kankan.setCommentList(mCommentList);

				}

				// getJSONObject throws if "forward" is missing or null, which drops the page like
				// any other missing key.
				JSONObject forwardJSONObject = innerObject.getJSONObject("forward");

				// An empty object serialises as "{}", so a post without a forward gets no Forward.
				// A non-empty forward must carry id, uid, realname, content and imgs.
				if (!(forwardJSONObject.toString()).equals("{}")) {
					Forward forward = new Forward();
					forward.setId(forwardJSONObject.getString("id"));
					forward.setUid(forwardJSONObject.getString("uid"));
					forward.setRealname(forwardJSONObject.getString("realname"));
					forward.setContent(forwardJSONObject.getString("content"));
					JSONArray forwardimgsArray = forwardJSONObject.getJSONArray("imgs");
					List<VPImage> mVPImageList = new ArrayList<VPImage>();
					for (int k = 0; k < forwardimgsArray.length(); k++) {
						JSONObject vpImgObject = forwardimgsArray.getJSONObject(k);
						VPImage vpImage = new VPImage();
						vpImage.setId(vpImgObject.getString("id"));
						vpImage.setUrl(vpImgObject.getString("url"));
						mVPImageList.add(vpImage);
					}

					// The forwarded post's image list is set even when it is empty, unlike the
					// post's own imgs below.
					forward.setVpImageList(mVPImageList);
					kankan.setForward(forward);
				}

				JSONArray imgsArray = innerObject.getJSONArray("imgs");
				List<VPImage> mVPImageList = new ArrayList<VPImage>();
				if (imgsArray.length() > 0) {
					for (int k = 0; k < imgsArray.length(); k++) {
						JSONObject vpImgObject = imgsArray.getJSONObject(k);
						VPImage vpImage = new VPImage();
						vpImage.setId(vpImgObject.getString("id"));
						vpImage.setUrl(vpImgObject.getString("url"));
						mVPImageList.add(vpImage);
					}
					kankan.setVpImageList(mVPImageList);
				}

				JSONArray likeArray = innerObject.getJSONArray("like");
				mLikeList = new ArrayList<Like>();
				if (likeArray.length() != 0) {
					for (int k = 0; k < likeArray.length(); k++) {
						JSONObject likeObject = likeArray.getJSONObject(k);

						Like like = new Like();
						like.setUid(likeObject.getString("uid"));
						like.setRealname(likeObject.getString("realname"));

						mLikeList.add(like);
					}
					kankan.setLikeList(mLikeList);
				}

				kankanList.add(kankan);
			}

			adapter.addALL(kankanList,mtips);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The page number is advanced before the request and stepped back if it fails. After the
		// first load (page 1), a footer load asks for page 2.
		pageNum++;
		LogUtil.i("info", "-------------->pageNumber:" + pageNum);
		getKanKanData(pageNum, pageSize, 1);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Rows are cleared before the request is sent, so the list is empty while page 1 loads.
		adapter.clear();
		pageNum = 1;
		getKanKanData(pageNum, pageSize, 2);
	}
}

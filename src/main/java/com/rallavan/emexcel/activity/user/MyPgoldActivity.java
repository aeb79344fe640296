/*
 * Shows the signed-in user's friends in a paged, pull-to-refresh grid, lets the user search them
 * by realname, and sends an entered gold amount to the friends picked in the grid. The plain list
 * and the search both post to the same friends endpoint, and both replies go through parseJson,
 * which appends to the beans list the adapter displays, so a refresh or a new search must clear
 * beans first. The page field is shared by both modes: header refresh and search reset it to 1,
 * footer loads raise it, and the searching flag decides which request a footer load sends. The
 * adapter reports the current selection through a callback that rewrites ids, which giveGold then
 * posts with the amount.
 */
package com.rallavan.emexcel.activity.user;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.adapter.MypGoldgridAdapter;
import com.rallavan.emexcel.bean.MypGoldBean;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.library.ui.refresh.AbPullToRefreshView;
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
 * 金币赠送给好友。。。
 * */
public class MyPgoldActivity extends AppBaseActivity implements View.OnClickListener,
        AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {

    private GridView gView;
    private AbPullToRefreshView mResh;
    private MypGoldgridAdapter adapter;
    /**
     * Backing list shared with the adapter; parseJson only ever appends to it, so callers clear it
     * whenever a fresh list is wanted.
     */
    private List<MypGoldBean> beans = new ArrayList<>();
    /**
     * Page number of the latest list or search request; footer loads raise it before sending, and
     * loadFailed lowers it again when a later page fails.
     */
    int page = 1;
    /**
     * Page size, sent as pageSize on every list and search request.
     */
    int countpage = 10;
    private EditText search_edit;
    private ImageView search_image;
    private Button mForward;
    private EditText mGoldEdit;
    /**
     * Selected friend ids joined by commas; each adapter callback replaces it whole rather than
     * adding to it.
     */
    private String ids = "";
    /**
     * True after a search, until a pull-down refresh shows the whole list again.
     */
    private boolean searching;
    private MypGoldBean bean;

    /**
     * Binds the layout's views and registers this activity as the click listener for back, search
     * and send, and as the listener for header pulls and footer loads.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_mypgold_layout);
        gView = (GridView) findViewById(R.id.gridview);
        mLeftImage = (ImageButton) findViewById(R.id.left);
        mCenterText = (TextView) findViewById(R.id.center);
        mLeftImage.setImageResource(R.drawable.ic_left);
        mCenterText.setText("赠金币");
        mLeftImage.setOnClickListener(this);
        mResh = (AbPullToRefreshView) findViewById(R.id.resh);
        mResh.setOnFooterLoadListener(this);
        mResh.setOnHeaderRefreshListener(this);
        search_edit = (EditText) findViewById(R.id.search_edit);
        search_image = (ImageView) findViewById(R.id.search_image);
        search_image.setOnClickListener(this);
        mForward = (Button) findViewById(R.id.forward);
        mForward.setOnClickListener(this);
        mGoldEdit = (EditText) findViewById(R.id.editplod);

    }

    @Override
    protected void initVariables() {
        // The first page is requested before the adapter is created, and the response handler uses
        // adapter, so this relies on the reply being delivered after this method has returned.
        getDate(page, countpage);
        adapter = new MypGoldgridAdapter(this, beans);
        // The callback hands over the full list of picked ids, so ids follows the grid's selection
        // as last reported.
        adapter.setBackId(new MypGoldgridAdapter.CallBackId() {

            @Override
            public void getId(List<String> list_id) {
                // The picks as they stand, e.g. ids "3" and "7" become "3,7"; no pick gives "".
                ids = TextUtils.join(",", list_id);
            }
        });
        gView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {

    }

    /**
     * Requests one page of the whole friends list. On a successful parse the new friends are
     * appended and both indicators stop; otherwise loadFailed adjusts the page count and stops
     * them. The page parameter is captured, so loadFailed learns which page this request asked
     * for.
     */
    private void getDate(final int page, final int pagecount) {
        final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this, "正在加载中。。");
        String uri = "/community/api/getMyFriends";
        JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        LogUtil.i("info", "-----------------好友列表：" + jsonObject.toString());
                        // The dialog is dismissed on every response. The refresh indicators finish
                        // on success here, and in loadFailed otherwise.
                        dialog.dismiss();
                        if (parseJson(jsonObject)) {
                            adapter.notifyDataSetChanged();
                            mResh.onHeaderRefreshFinish();
                            mResh.onFooterLoadFinish();
                        } else {
                            loadFailed(page);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dialog.dismiss();
                        loadFailed(page);
                    }
                }, getmap(page, pagecount));
        SingleRequestQueue.getInstance(this).add(request);
    }

    /**
     * A failed load still ends the pull, and a failed footer load (page above 1) gives its page
     * back so the next one asks for it again. The grid is shown as the list stands, since a
     * refresh or search has already cleared it.
     */
    private void loadFailed(int page) {
        if (page > 1) {
            this.page--;
        }
        adapter.notifyDataSetChanged();
        mResh.onHeaderRefreshFinish();
        mResh.onFooterLoadFinish();
    }

    /**
     * Appends one MypGoldBean per element of the result array and returns true only when the
     * status check passes and every element has avatar, id, realname and regTime. If a
     * JSONException is thrown partway through, the friends already parsed stay in beans and false
     * is returned.
     */
    private boolean parseJson(JSONObject jsonObject) {
        boolean isSucceed = false;
        if (HttpStatusUtil.isSucceed(this, jsonObject)) {
            try {
                JSONArray friends = jsonObject.getJSONArray("result");
                for (int k = 0; k < friends.length(); k++) {
                    MypGoldBean bean = new MypGoldBean();
                    JSONObject obj = friends.getJSONObject(k);
                    bean.setAvater(obj.getString("avatar"));
                    bean.setId(obj.getString("id"));
                    bean.setRealname(obj.getString("realname"));
                    bean.setRegTime(obj.getString("regTime"));
                    beans.add(bean);
                }
                isSucceed = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return isSucceed;
    }

    /**
     * Builds the POST form for a page of the whole list: user id and member rank from the login
     * store, plus the page number and page size as strings. For example, page 2 with size 10 gives
     * pageNumber "2" and pageSize "10".
     */
    private Map<String, String> getmap(int page, int countpage) {
        Map<String, String> map = new HashMap<>();
        map.put("id", SharedPfUtils.getDatas(this, "user_login_file", 0, "id"));
        map.put("memberrank", SharedPfUtils.getDatas(this, "user_login_file", 0, "memberrank"));
        map.put("pageNumber", page + "");
        map.put("pageSize", countpage + "");
        return map;
    }

    /**
     * Uses the same endpoint as getDate, filtered by realname. It sends the current page field:
     * 1 for a new search, and the next page for a footer load while searching.
     */
    private void getSearch() {
        final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this, "正在加载中。。");
        String uri = "/community/api/getMyFriends";
        JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri),

                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        dialog.dismiss();
                        if (parseJson(jsonObject)) {
                            adapter.notifyDataSetChanged();
                            mResh.onHeaderRefreshFinish();
                            mResh.onFooterLoadFinish();
                        } else {
                            // Passes the field rather than a captured copy, so loadFailed sees the
                            // page as it stands when the reply arrives.
                            loadFailed(page);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dialog.dismiss();
                        loadFailed(page);
                    }
                }, getSearchmap());
        SingleRequestQueue.getInstance(this).add(request);
    }

    /**
     * Same form as getmap plus realname, read from the search box when the request is built, so a
     * footer load during a search uses whatever text the box holds at that moment.
     */
    private Map<String, String> getSearchmap() {
        Map<String, String> map = new HashMap<>();
        map.put("id", SharedPfUtils.getDatas(this, "user_login_file", 0, "id"));
        map.put("realname", search_edit.getText().toString());
        map.put("memberrank", SharedPfUtils.getDatas(this, "user_login_file", 0, "memberrank"));
        map.put("pageNumber", page + "");
        map.put("pageSize", countpage + "");
        return map;
    }

    /**
     * 转发金币
     */
    private void giveGold() {
        // onClick makes the send button unclickable before this reply arrives; both handlers below
        // make it clickable again, so another gift can be sent after either outcome.
        final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this, "正在加载中。。");
        String uri = "/community/api/goldGiveAway";
        JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        dialog.dismiss();
                        mForward.setClickable(true);
                        // A reply that fails the status check shows no message from this method.
                        if (HttpStatusUtil.isSucceed(getContext(), jsonObject)) {
                            ToastUtil.toast(getContext(), "赠送金币操作成功");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                ToastUtil.toast(getContext(), "赠送金币操作失败");
                mForward.setClickable(true);
            }
        }, getGiveGoldMap());
        SingleRequestQueue.getInstance(this).add(request);
    }

    /**
     * The token and uid are read from "user_login_file". ids is the
     * comma-joined selection, or "" if no selection was reported.
     */
    private Map<String, String> getGiveGoldMap() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", SharedPfUtils.getDatas(this, "user_login_file", 0, "id"));
        map.put("token", SharedPfUtils.getDatas(this, "user_login_file", 0, "token"));
        map.put("gold", mGoldEdit.getText().toString().trim());
        map.put("ids", ids);
        return map;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.forward:
                // Only the amount text is checked before sending; ids goes into the form as it
                // stands.
                if (!mGoldEdit.getText().toString().equals("")) {
                    giveGold();
                    // Disabled right after the request is queued; giveGold's response and error
                    // handlers re-enable it.
                    mForward.setClickable(false);
                } else {
                    ToastUtil.toast(this, "你还没有选择要赠送的好友或者输入要赠送好友的的金币额！");
                }
                break;
            case R.id.search_image:
                // Clears first so the search results replace the list instead of being appended to
                // it, from their first page; footer loads then go on with the search.
                if (beans.size() > 0) {
                    beans.clear();
                }
                page = 1;
                searching = true;
                getSearch();
                break;
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView arg0) {
        if (beans.size() > 0) {
            beans.clear();
        }
        // Reset after clearing so the next footer load continues from page 2 of the whole list.
        page = 1;
        searching = false;
        getDate(page, countpage);
    }

    /**
     * Advances the page before choosing the request. For example, after page 1 of a search, the
     * next footer load asks getSearch for page 2, and if that load fails, loadFailed brings page
     * back to 1.
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView arg0) {
        page++;
        if (searching) {
            getSearch();
        } else {
            getDate(page, countpage);
        }
    }


}

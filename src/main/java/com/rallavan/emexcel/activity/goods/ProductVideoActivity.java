/*
 * Shows a paged list of product videos, two per row, below a header grid of goods categories.
 * loadData starts two posts, one for the first video page and one for the category list. Category
 * taps, the pull-down header and the pull-up footer all go through loadListData, with a load mode
 * of 0, 2 or 1. Each video response is parsed into mVideoLVBeans, paired into SparseArray rows in
 * mList and handed to mAdapter, while mPagerNumber and mId carry the current page and category
 * between requests. The category grid switches its adapter between a collapsed eight-entry list
 * and the full list, and a trailing "更多" entry acts as the toggle.
 */
package com.rallavan.emexcel.activity.goods;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.adapter.HotTypeGVAdapter;
import com.rallavan.emexcel.adapter.ProductVideoLVAdapter;
import com.rallavan.emexcel.bean.GoodsTypeBean;
import com.rallavan.emexcel.bean.ProductVideoLVBean;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.emexcel.ui.MyGridView;
import com.rallavan.library.ui.refresh.AbPullToRefreshView;
import com.rallavan.library.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductVideoActivity extends AppBaseActivity implements
        View.OnClickListener, AbPullToRefreshView.OnFooterLoadListener,
        AbPullToRefreshView.OnHeaderRefreshListener {
    /**
     * Looked up from R.id.refresh, the same view that mRefreshView is bound to in initVariables.
     */
    private AbPullToRefreshView mRefresh;
    private ListView mListView;
    private View mHeadView;

    private AbPullToRefreshView mRefreshView;

    /**
     * Holds only the most recently parsed page of videos; parseListJson replaces it on each
     * successful response and packedList copies it into mList.
     */
    private List<ProductVideoLVBean> mVideoLVBeans;
    /**
     * Rows shown by mAdapter. Each SparseArray holds one video under key 1 and, unless it is the
     * odd last row of a page, a second video under key 2.
     */
    private List<SparseArray<ProductVideoLVBean>> mList;

    private ProductVideoLVAdapter mAdapter;

    private List<TextView> mViewList;
    private PopupWindow mPopup;
    private LinearLayout mPopView;
    private HotTypeGVAdapter hotTypeGVAdapter;
    private MyGridView myGridView;
    /**
     * Full category list built by parseTypeJson: "综合" first, then the server's categories, then
     * "更多" when the server sent seven or more.
     */
    private List<GoodsTypeBean> mGoodsTypeBeans;
    /**
     * When built it has exactly eight entries: the first seven of mGoodsTypeBeans plus a "更多"
     * entry. It is not set when the full list has fewer than eight entries.
     */
    private List<GoodsTypeBean> mCollapsedTypeBeans;

    private TextView mType;

    /**
     * Last page loaded successfully. Footer loads request mPagerNumber + 1 and raise it only after
     * a parsed response; the other modes reset it to 1.
     */
    private int mPagerNumber = 1;
    /**
     * Category id sent as gcate. The empty string asks for every category; the initial load and
     * the "综合" entry use it.
     */
    private String mId = "";

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_product_video_layout);
        mLeftImage = (ImageButton) findViewById(R.id.left);
        mCenterText = (TextView) findViewById(R.id.center);

        mListView = (ListView) findViewById(R.id.product_list);
        mRefresh = (AbPullToRefreshView) findViewById(R.id.refresh);

        // Inflated against mListView so its layout params suit a list row, but not attached;
        // addHeaderView attaches it later.
        mHeadView = LayoutInflater.from(ProductVideoActivity.this).inflate(
                R.layout.head_product_video_lv, mListView, false);
        myGridView = (MyGridView) mHeadView
                .findViewById(R.id.head_hot_rank_MyGridView);
        mType = (TextView) mHeadView.findViewById(R.id.type);

    }

    @Override
    protected void initVariables() {
        mLeftImage.setImageResource(R.drawable.ic_left);
        mLeftImage.setOnClickListener(this);
        mCenterText.setText("产品视频");
        mGoodsTypeBeans = new ArrayList<GoodsTypeBean>();

        mRefreshView = (AbPullToRefreshView) findViewById(R.id.refresh);
        mRefreshView.setOnFooterLoadListener(this);
        mRefreshView.setOnHeaderRefreshListener(this);

        mVideoLVBeans = new ArrayList<ProductVideoLVBean>();
        mList = new ArrayList<SparseArray<ProductVideoLVBean>>();
        mAdapter = new ProductVideoLVAdapter(ProductVideoActivity.this, mList);
        // The header is added before setAdapter because older Android ListView versions reject
        // headers added after an adapter is set.
        mListView.addHeaderView(mHeadView);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void loadData() {
        // Loads page 1 (mPagerNumber starts at 1) of all categories, eight per page, in mode 0,
        // which clears the list and resets the page counter.
        loadListData("", mPagerNumber, 8, 0);
        loadTypeData();
    }

    /**
     * Posts with no parameters for the category list. On success it rebuilds the grid adapter and
     * its click handling; on failure nothing happens and the grid stays as it was.
     */
    private void loadTypeData() {
        String uri = "/goodsCategory/api/categorys";
        JsonObjectPostRequest typeRequest = new JsonObjectPostRequest(
                RequestUtil.getRequestUrl(uri),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (parseTypeJson(response)) {
                            // mCollapsedTypeBeans is built only when there are seven or more
                            // categories, so the grid starts collapsed exactly in that case.
                            if (mGoodsTypeBeans.size() >= 8) {
                                hotTypeGVAdapter = new HotTypeGVAdapter(
                                        ProductVideoActivity.this,
                                        mCollapsedTypeBeans);
                            } else {
                                hotTypeGVAdapter = new HotTypeGVAdapter(
                                        ProductVideoActivity.this,
                                        mGoodsTypeBeans);
                            }
                            myGridView.setAdapter(hotTypeGVAdapter);
                            myGridView
                                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(
                                                AdapterView<?> parent,
                                                View view, int position,
                                                long id) {
                                            hotTypeGVAdapter
                                                    .setSelection(position);
                                            hotTypeGVAdapter
                                                    .notifyDataSetChanged();
                                            // parseTypeJson gives the full list either at most
                                            // seven or at least nine entries, and the collapsed
                                            // list exactly eight, so a count of 8 is handled as
                                            // the collapsed grid.
                                            int count = hotTypeGVAdapter
                                                    .getCount();
                                            if (count == 8) { // 当前显示8项
                                                // Slot 0 is always "综合". It sends an empty id rather
                                                // than the entry's "0", so all videos are loaded.
                                                if (position == 0) {
                                                    mId = "";
                                                    loadListData(mId, 1, 8, 0);
                                                    mType.setText("综合");
                                                } else if (mCollapsedTypeBeans
                                                        .size() - 1 == position) {
                                                    // The last collapsed slot (index 7) is "更多". It
                                                    // swaps in the full list without loading any videos.
                                                    hotTypeGVAdapter
                                                            .upData(mGoodsTypeBeans);
                                                } else {
                                                    // Slots 1 to 6 of the collapsed list are the same
                                                    // objects as in the full list, so either list gives
                                                    // the same id here.
                                                    mId = mCollapsedTypeBeans.get(
                                                            position).getId();
                                                    loadListData(mId, 1, 8, 0);
                                                    mType.setText(mCollapsedTypeBeans
                                                            .get(position)
                                                            .getCategory());
                                                }
                                            } else {
                                                if (position == 0) {
                                                    mId = "";
                                                    loadListData(mId, 1, 8, 0);
                                                    mType.setText("综合");
                                                } else if (mGoodsTypeBeans
                                                        .size() - 1 == position) {
                                                    // In the full list the last slot is "更多" only when
                                                    // the list is longer than eight, and tapping it
                                                    // collapses the grid back. With seven or fewer
                                                    // entries the last slot is an ordinary category.
                                                    if (count > 8) {
                                                        hotTypeGVAdapter
                                                                .upData(mCollapsedTypeBeans);
                                                    } else {
                                                        // Reapplies the same full list, then loads that
                                                        // category the same way as any other slot.
                                                        hotTypeGVAdapter
                                                                .upData(mGoodsTypeBeans);
                                                        mId = mGoodsTypeBeans
                                                                .get(position)
                                                                .getId();
                                                        loadListData(mId, 1, 8,
                                                                0);
                                                        mType.setText(mGoodsTypeBeans
                                                                .get(position)
                                                                .getCategory());
                                                    }
                                                } else {
                                                    // Any middle slot of the full list loads page 1 of
                                                    // that category and shows its name in the header
                                                    // label.
                                                    mId = mGoodsTypeBeans.get(
                                                            position).getId();
                                                    loadListData(mId, 1, 8, 0);
                                                    mType.setText(mGoodsTypeBeans
                                                            .get(position)
                                                            .getCategory());
                                                }
                                            }

                                        }
                                    });
                        }
                    }
                }, new Response.ErrorListener() {

                    // A failed category request leaves the grid, mGoodsTypeBeans and
                    // mCollapsedTypeBeans unchanged.
                    @Override
                    public void onErrorResponse(VolleyError arg0) {

                    }
                }, null);

        SingleRequestQueue
                .getInstance(getContext()).add(
                typeRequest);
    }

    /**
     * Example: if the server sends 10 categories, "更多" makes 11 and "综合" makes 12, and the
     * collapsed list is "综合", the first six and "更多". If it sends 6, the full list has 7 entries
     * and no collapsed list is built.
     */
    private boolean parseTypeJson(JSONObject response) {
        boolean flag = false;
        if (!HttpStatusUtil.isSucceed(getContext(), response)) {
            return flag;
        }
        try {
            // The full list is replaced before parsing, so a missing "result" array leaves it
            // empty and the method returns false.
            mGoodsTypeBeans = new ArrayList<GoodsTypeBean>();
            GoodsTypeBean typeBean = null;
            JSONArray dataArray = response.getJSONArray("result");
            // 解析数据
            mGoodsTypeBeans.addAll(JSON.parseArray(dataArray.toString(),
                    GoodsTypeBean.class));
            if (mGoodsTypeBeans.size() >= 7) {
                typeBean = new GoodsTypeBean("9", "更多");
                mGoodsTypeBeans.add(typeBean);
            }
            GoodsTypeBean typeBean2 = new GoodsTypeBean();
            typeBean2.setId("0");
            typeBean2.setCategory("综合");
            // "综合" is inserted at index 0 after "更多" is appended, so "综合" ends up first and "更多"
            // stays last.
            mGoodsTypeBeans.add(0, typeBean2);
            if (mGoodsTypeBeans.size() >= 8) {
                mCollapsedTypeBeans = new ArrayList<GoodsTypeBean>();
                // Indices 0 to 6 are "综合" and the first six server categories; the eighth slot is
                // a separate "更多" entry.
                for (int i = 0; i < 7; i++) {
                    mCollapsedTypeBeans.add(mGoodsTypeBeans.get(i));
                }
                typeBean = new GoodsTypeBean("9", "更多");
                mCollapsedTypeBeans.add(typeBean);
            }
            flag = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 显示PopupWindow
     */
    private void showPop(View v) {
        // The rows are built once, from mGoodsTypeBeans as it stands at the first call; later
        // calls reuse that view inside a new PopupWindow.
        if (mPopView == null) {
            initPopViews();
        }
        initPop(mPopView);
        mPopup.showAsDropDown(v);
    }

    /**
     * 创建PopView
     */
    private void initPopViews() {
        // The vertical LinearLayout holds a divider followed by a text row for each category
        // shown.
        mPopView = new LinearLayout(getContext());
        SlidingPaneLayout.LayoutParams popViewParams = new SlidingPaneLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopView.setLayoutParams(popViewParams);
        mPopView.setBackgroundResource(R.drawable.gray_border_white_solid_shape);
        mPopView.setOrientation(LinearLayout.VERTICAL);
        // Gives one divider and one row for each entry from index 6 on. For example, 12 entries
        // give 6 rows for indices 6 to 11, and a list of six or fewer entries gives none.
        int size = mGoodsTypeBeans.size() - 6;
        for (int i = 0; i < size; i++) {
            mPopView.addView(createView());
            mPopView.addView(createTextView(mGoodsTypeBeans.get(i + 6)));
        }

    }

    /**
     * A full-width line one pixel high, placed above each popup row as a divider.
     */
    private View createView() {
        ImageView view = new ImageView(getContext());
        SlidingPaneLayout.LayoutParams viewParams = new SlidingPaneLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, 1);
        view.setLayoutParams(viewParams);
        view.setBackgroundResource(R.color.divider_horizontal_color);
        return view;
    }

    /**
     * Builds one popup row. Tapping it switches mId to that category, reloads page 1 and closes
     * the popup.
     */
    private TextView createTextView(final GoodsTypeBean bean) {
        final TextView textView = new TextView(getContext());
        SlidingPaneLayout.LayoutParams textViewParams = new SlidingPaneLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        textView.setLayoutParams(textViewParams);
        textView.setTextColor(getResources().getColor(
                R.color.default_font_color));
        textView.setTextSize(14);

        // setPadding takes pixels, while setTextSize with a single argument takes scaled pixels.
        textView.setPadding(25, 15, 25, 15);
        textView.setText(bean.getCategory());
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mId is stored so that later header and footer loads stay in this category.
                mId = bean.getId();
                loadListData(bean.getId(), 1, 8, 0);
                mPopup.dismiss();
            }
        });

        return textView;
    }

    /**
     * 创建PopupWindow
     */
    private void initPop(View showView) {
        // The previous window is dismissed before a new one is made around the same content view.
        if (mPopup != null) {
            mPopup.dismiss();
            mPopup = null;
        }
        mPopup = new PopupWindow(showView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside-touchable together with a background drawable lets a tap outside close the
        // window; focusable lets it take key input while shown.
        mPopup.setOutsideTouchable(true);
        mPopup.setFocusable(true);
        mPopup.setBackgroundDrawable(getResources().getDrawable(
                R.color.transparent_white));
    }

    /**
     * loadWay is 0 for the initial or category load, 1 for the footer's next page and 2 for the
     * header refresh. Modes 0 and 2 replace the list, and mode 1 appends to it.
     */
    private void loadListData(String id, final int pageNumber, int pagerSize,
                              final int loadWay) {
        // The loading dialog is dismissed in both the success and error listeners, so each request
        // closes its own dialog.
        final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this,
                "加载中...");
        String uri = "/goodsStock/api/videos";
        JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i("info", "-----产品视频列表数据：--"+response.toString());
                dialog.dismiss();
                // Each mode ends only its own refresh indicator: mode 1 ends the footer, and modes
                // 0 and 2 end the header.
                if (loadWay == 1)
                    mRefreshView.onFooterLoadFinish();
                // Initial, category and pull-down loads replace the list, so it is cleared here
                // before parsing. If parsing then fails, mList stays empty and the adapter shows
                // it so.
                if (loadWay == 2 || loadWay == 0) {
                    mRefreshView.onHeaderRefreshFinish();
                    if (mList.size() > 0)
                        mList.clear();
                }
                // Only a parsed response moves the page counter and adds rows. upData runs in
                // either case, so a failed parse after clearing shows an empty list.
                if (parseListJson(response)) {
                    judgePageNum(loadWay);
                    packedList();
                }
                mAdapter.upData(mList);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // On a network error the list and mPagerNumber are kept, and only the dialog and
                // the indicator are closed.
                dialog.dismiss();
                if (loadWay == 1)
                    mRefreshView.onFooterLoadFinish();
                if (loadWay == 2 || loadWay == 0) {
                    mRefreshView.onHeaderRefreshFinish();
                }

            }
        }, getMap(id, pageNumber, pagerSize, loadWay));
        SingleRequestQueue.getInstance(this)
                .add(request);
    }

    /**
     * Example: with pagerNumber 3, mode 1 sends pageNumber "4" and mode 2 sends "1", while mode 0
     * sends pagerNumber as given. Any other mode sends no pageNumber.
     */
    private Map<String, String> getMap(String id, int pagerNumber,
                                       int pagerSize, int loadWay) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("gcate", id);
        map.put("pageSize", String.valueOf(pagerSize));
        switch (loadWay) {
            case 0:
                map.put("pageNumber", String.valueOf(pagerNumber));
                break;
            case 1: // 上拉加载
                map.put("pageNumber", String.valueOf((pagerNumber + 1)));
                break;
            case 2: // 下拉刷新
                map.put("pageNumber", "1");
                break;
        }
        return map;
    }

    /**
     * getJSONArray runs before the clear, so a response without "result" leaves the previous
     * mVideoLVBeans in place and returns false.
     */
    private boolean parseListJson(JSONObject response) {
        boolean flag = false;
        if (!HttpStatusUtil.isSucceed(getContext(), response)) {
            return flag;
        }
        try {
            JSONArray dataArray = response.getJSONArray("result");
            mVideoLVBeans.clear();
            mVideoLVBeans = JSON.parseArray(dataArray.toString(),
                    ProductVideoLVBean.class);
            flag = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * Runs after every parsed response, so in mode 1 even an empty page raises mPagerNumber.
     */
    private void judgePageNum(int loadWay) {
        switch (loadWay) {
            case 0:
            case 2:
                mPagerNumber = 1;
                break;
            case 1:
                mPagerNumber++;
                break;
        }

    }

    /**
     * Pairs consecutive videos into rows. Five videos give {1:v0, 2:v1}, {1:v2, 2:v3} and {1:v4},
     * appended after any rows already in mList.
     */
    private void packedList() {
        SparseArray<ProductVideoLVBean> map = null;
        int size = mVideoLVBeans.size();
        for (int i = 0; i < size; i++) {
            if (i % 2 == 0) {
                map = new SparseArray<ProductVideoLVBean>();
                map.put(1, mVideoLVBeans.get(i));
                // An odd last video is added on its own, because no second item will close its
                // row.
                if (i == size - 1)
                    mList.add(map);
            } else {
                // Completes the row opened at the previous even index and appends it.
                map.put(2, mVideoLVBeans.get(i));
                mList.add(map);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back button in the title bar closes the activity; other views are ignored.
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Reloads page 1 of the current category. getMap ignores the passed mPagerNumber in mode
        // 2.
        loadListData(mId, mPagerNumber, 8, 2);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Asks for the page after mPagerNumber in the current category, and the rows are appended
        // to mList.
        loadListData(mId, mPagerNumber, 8, 1);
    }

}

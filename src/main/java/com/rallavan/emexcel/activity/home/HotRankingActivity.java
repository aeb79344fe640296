/*
 * Shows a paged list of popular products under a header that holds a category grid, and reloads
 * the list when a category is chosen, on pull-to-refresh and on load-more. loadData starts two
 * separate POST requests on the shared queue: one fills the product list and the other builds the
 * category grid. Every list request goes through loadListData. There, getMap turns the load mode
 * into a page number, and after a successful parse judgePageNum updates mPagerNumber. Choosing a
 * category stores its id in mId, and later refresh and load-more requests reuse it. A category
 * popup built from the same category list is also provided.
 */
package com.rallavan.emexcel.activity.home;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.LayoutInflater;
import android.view.View;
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
import com.rallavan.emexcel.activity.goods.CarDetailActivity;
import com.rallavan.emexcel.adapter.HotTypeGVAdapter;
import com.rallavan.emexcel.adapter.MoodsLVAdapter;
import com.rallavan.emexcel.bean.GoodsTypeBean;
import com.rallavan.emexcel.bean.MoodsListBean;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.emexcel.ui.MyGridView;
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

public class HotRankingActivity extends AppBaseActivity implements View.OnClickListener, AbPullToRefreshView.OnFooterLoadListener,
        AbPullToRefreshView.OnHeaderRefreshListener {

    private View mHeadView;

    private TextView mType;

    private List<TextView> mViewList;

    /**
     * Built once by initPopViews and reused each time the popup is shown.
     */
    private LinearLayout mPopView;

    private PopupWindow mPopup;

    private MyGridView myGridView;

    /**
     * Full category list for the expanded grid. It holds "综合" with id "0" first, then the server's
     * categories, then a "更多" entry only when the server sent seven or more. Each successful
     * parseTypeJson rebuilds it.
     */
    private List<GoodsTypeBean> mGoodsTypeBeans;

    /**
     * Eight-entry collapsed list: the first seven entries of mGoodsTypeBeans plus "更多". It is only
     * built when the full list has at least eight entries, so it stays null otherwise.
     */
    private List<GoodsTypeBean> mCollapsedTypeBeans;

    private ListView mListView;

    private AbPullToRefreshView mRefreshView;

    private HotTypeGVAdapter hotTypeGVAdapter;

    private List<MoodsListBean> mList;

    private MoodsLVAdapter mAdapter;

    /**
     * Category id sent as "cateid" by refresh and load-more. It starts empty, which loads the list
     * without a category.
     */
    private String mId = "";
    /**
     * Last page loaded successfully; load-more asks for the page after it.
     */
    private int mPagerNumber = 1;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_hot_ranking_layout);
        mLeftImage = (ImageButton)findViewById(R.id.left);
        mCenterText = (TextView)findViewById(R.id.center);
        mListView = (ListView)findViewById(R.id.product_list);
        // Inflated without a parent; it holds the category label and grid and becomes the list
        // header in initVariables.
        mHeadView = LayoutInflater.from(this).inflate(R.layout.head_hot_ranking_lv, null);
        mType = (TextView)mHeadView.findViewById(R.id.type);
        myGridView = (MyGridView)mHeadView.findViewById(R.id.head_hot_rank_MyGridView);


    }

    @Override
    protected void initVariables() {
        mLeftImage.setImageResource(R.drawable.ic_left);
        mLeftImage.setOnClickListener(this);
        mCenterText.setText("人气排行榜");


        mRefreshView = (AbPullToRefreshView)findViewById(R.id.refresh);
        mRefreshView.setOnFooterLoadListener(this);
        mRefreshView.setOnHeaderRefreshListener(this);

        mList = new ArrayList<MoodsListBean>();
        mAdapter = new MoodsLVAdapter(getContext(), mList);
        // The header is added before setAdapter, so it sits at position 0 from the start. That is
        // why item clicks subtract one.
        mListView.addHeaderView(mHeadView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 头部视图占据第 0 项，不对应任何产品
                if (position < 1) {
                    return;
                }
                //进去详情
                Bundle bundle = new Bundle();
                // Example: tapping list position 3 opens mList.get(2), the third product.
                bundle.putString("extId",mList.get(position-1).getId());
                bundle.putString("title",mList.get(position - 1).getTitle());
                UIControler.intentActivity(HotRankingActivity.this, CarDetailActivity.class, bundle, false);
            }
        });
        mListView.setDivider(null);

    }

    @Override
    protected void loadData() {
        // Loads the first page of eight items with no category; loadWay 0 replaces any existing
        // rows.
        loadListData("",mPagerNumber,8,0);
        loadTypeData();
    }

    private void loadTypeData() {
        String uri = "/goodsCategory/api/categorys";
        // Passes null where loadListData passes its parameter map.
        JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i("info", "-------获取商品分类-" + response.toString());
                if (parseTypeJson(response)){
                    // The full list has at least eight entries exactly when parseTypeJson also
                    // built mCollapsedTypeBeans. In that case the grid starts collapsed; otherwise
                    // it shows every entry.
                    if (mGoodsTypeBeans.size()>=8) {
                        hotTypeGVAdapter = new HotTypeGVAdapter(HotRankingActivity.this, mCollapsedTypeBeans);

                    }else {
                        hotTypeGVAdapter = new HotTypeGVAdapter(HotRankingActivity.this, mGoodsTypeBeans);
                    }

                    myGridView.setAdapter(hotTypeGVAdapter);
                    myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

                            // parseTypeJson never produces a full list of exactly eight entries.
                            // With n server categories the list has n + 1 entries when n < 7 (at
                            // most 7) and n + 2 when n >= 7 (at least 9). So a count of eight
                            // means the adapter holds the collapsed list, whose last entry, index
                            // 7, expands the grid. Example: n = 10 gives 12 full entries and 8
                            // collapsed ones.
                            int count = hotTypeGVAdapter.getCount();
                            if (count == 8) {
                                // 收起状态：只展示部分分类和“更多”
                                if (position==0) {
                                    // In collapsed mode "综合" sends an empty category id, while the
                                    // expanded branch sends "0".
                                    mId = "";
                                    loadListData(mId,1,8,0);
                                    mType.setText("综合");

                                    hotTypeGVAdapter.setSelection(position);
                                }else if (mCollapsedTypeBeans.size()-1==position){
                                    //全部分类
                                    hotTypeGVAdapter.upData(mGoodsTypeBeans);
                                }else {
                                    // Positions 1 to 6 point to the same category in both lists,
                                    // so reading the collapsed list here matches the full one.
                                    mId = mCollapsedTypeBeans.get(position).getId();
                                    loadListData(mId,1,8,0);
                                    mType.setText(mCollapsedTypeBeans.get(position).getCategory());
                                    hotTypeGVAdapter.setSelection(position);
                                }

                            }else {
                                // 说明完全展示  查看分类名称
                                if (position==0) {
                                    mId = "0";
                                    loadListData(mId,1,8,0);
                                    mType.setText("综合");
                                    hotTypeGVAdapter.setSelection(position);
                                }else {
                                    if(mGoodsTypeBeans.size()-1==(position)){
                                        // 最后一项：分类较多时为“更多”，点击后收起
                                        if (count>8) {
                                            // A full list longer than eight entries ends with
                                            // "更多". Tapping it swaps the collapsed list back in
                                            // without reloading products.
                                            hotTypeGVAdapter.upData(mCollapsedTypeBeans);
                                        }else {
                                            // With seven or fewer entries there is no "更多", so the
                                            // last entry is an ordinary category.
                                            hotTypeGVAdapter.setSelection(position);
                                            mId = mGoodsTypeBeans.get(position).getId();
                                            loadListData(mId,1,8,0);
                                            mType.setText(mGoodsTypeBeans.get(position ).getCategory());
                                        }
                                    }else {
                                        hotTypeGVAdapter.setSelection(position);
                                        mId = mGoodsTypeBeans.get(position).getId();
                                        loadListData(mId,1,8,0);
                                        mType.setText(mGoodsTypeBeans.get(position ).getCategory());
                                    }
                                }

                            }
                            // Redraws the grid so the new selection mark, or the swapped list,
                            // appears.
                            hotTypeGVAdapter.notifyDataSetChanged();
                        }
                    });

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }, null);

        // The grid only gets its adapter and click handling once this response arrives.
        SingleRequestQueue.getInstance(getContext()).add(request);
    }

    private boolean parseTypeJson(JSONObject response) {
        // Returns true only when HttpStatusUtil accepts the response and its "result" array
        // parses. A JSONException leaves false and an empty mGoodsTypeBeans.
        boolean state = false;
        if (HttpStatusUtil.isSucceed(getContext(), response)) {
            try {
                mGoodsTypeBeans = new ArrayList<>();
                JSONArray array = response.getJSONArray("result");
                mGoodsTypeBeans.addAll(JSON.parseArray(array.toString(),GoodsTypeBean.class));
                // Counted before "综合" is inserted, so seven server categories are already enough
                // to add "更多".
                if (mGoodsTypeBeans.size()>=7) {
                    GoodsTypeBean bean1 = new GoodsTypeBean("9","更多");
                    mGoodsTypeBeans.add(bean1);
                }

                GoodsTypeBean bean = new GoodsTypeBean();
                bean.setId("0");
                bean.setCategory("综合");

                // Inserting at index 0 shifts every server category one place right.
                mGoodsTypeBeans.add(0, bean);
                if (mGoodsTypeBeans.size()>=8) {
                    mCollapsedTypeBeans = new ArrayList<>();
                    // Indices 0 to 6 are "综合" plus the first six server categories.
                    for (int i =0;i<7;i++){
                        mCollapsedTypeBeans.add(mGoodsTypeBeans.get(i));
                    }
                    GoodsTypeBean bean1 = new GoodsTypeBean("9","更多");
                    mCollapsedTypeBeans.add(bean1);
                }
                LogUtil.i("info", "---------------mGoodsTypeBeans--->" + mGoodsTypeBeans.size());
                state = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return state;
    }

    /**
     * The popup's views are built once, but each call wraps them in a fresh PopupWindow anchored
     * below v.
     */
    private void showPop(View v) {
        if (mPopView == null) {
            initPopViews();
        }
        initPop(mPopView);
        mPopup.showAsDropDown(v);
    }

    private void initPopViews() {
        mPopView = new LinearLayout(getContext());
        SlidingPaneLayout.LayoutParams params = new SlidingPaneLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopView.setLayoutParams(params);
        mPopView.setBackgroundResource(R.drawable.gray_border_white_solid_shape);
        mPopView.setOrientation(LinearLayout.VERTICAL);
        // Lists every category from index 6 onward, each preceded by a divider, and needs
        // mGoodsTypeBeans already loaded. Example: 12 categories give 6 rows, for indices 6 to 11.
        int size = mGoodsTypeBeans.size()-6;
        for (int i = 0; i < size; i++) {
            mPopView.addView(createView());
            mPopView.addView(createTextView(mGoodsTypeBeans.get(i+6)));
        }
    }

    private View createView() {
        // One-pixel-high, full-width divider line.
        ImageView view = new ImageView(getContext());
        SlidingPaneLayout.LayoutParams params = new SlidingPaneLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        view.setLayoutParams(params);
        view.setBackgroundResource(R.color.divider_horizontal_color);
        return view;
    }

    private TextView createTextView(final GoodsTypeBean bean) {
        TextView textView = new TextView(getContext());
        SlidingPaneLayout.LayoutParams params = new SlidingPaneLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(params);
        textView.setTextColor(getResources().getColor(R.color.default_font_color));
        textView.setTextSize(14);
        textView.setPadding(25, 15, 25, 15);
        textView.setText(bean.getCategory());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like choosing a category in the grid: stores the id, reloads page 1 in
                // place of the current rows, relabels the header and closes the popup.
                mId = bean.getId();
                loadListData(bean.getId(),1,8,0);
                mType.setText(bean.getCategory());
                mPopup.dismiss();
            }
        });

        return textView;
    }

    private void initPop(View showView) {
        // The previous window is dismissed before a new one wraps the same content view.
        if (mPopup != null) {
            mPopup.dismiss();
            mPopup = null;
        }

        mPopup = new PopupWindow(showView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The background, together with focusable and outside-touchable, lets a touch outside the
        // popup or the back key close it.
        mPopup.setOutsideTouchable(true);
        mPopup.setFocusable(true);
        mPopup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent_white));
    }


    /**
     * loadWay is the load mode: 0 for the first load or a category change, 1 for load more, 2 for
     * pull to refresh. The same value drives getMap and judgePageNum.
     */
    private void loadListData(String id, int pagerNumber, int pagerSize, final int loadWay){

        // Dismissed in both the response and the error callback.
        final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this, "加载中...");
        String uri = "/carinfo/api/likeList";
        JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i("info", "-----人气排行榜产品列表数据：--" + response.toString());
                dialog.dismiss();
                // Each mode stops its own spinner: the footer for load-more, the header for the
                // first load and pull-to-refresh.
                if (loadWay == 1) {
                    mRefreshView.onFooterLoadFinish();
                }
                if (loadWay == 2 ||loadWay == 0) {
                    mRefreshView.onHeaderRefreshFinish();
                    // Clearing before parseListJson appends makes modes 0 and 2 replace the rows.
                    // Because upData below runs on every response, a failed parse then shows an
                    // empty list.
                    if (mList.size() > 0) {
                        mList.clear();
                    }
                }
                if (parseListJson(response)) {
                    // The page counter moves only after a successful parse, so a failed load-more
                    // asks for the same page again.
                    judgePageNum(loadWay);
                }
                mAdapter.upData(mList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the rows and page counter stay as they were.
                dialog.dismiss();
                if (loadWay == 1) {
                    mRefreshView.onFooterLoadFinish();
                }
                if (loadWay == 2 ||loadWay == 0) {
                    mRefreshView.onHeaderRefreshFinish();
                }
            }
        }, getMap(id,pagerNumber,pagerSize, loadWay));

        SingleRequestQueue.getInstance(this).add(request);
    }

    /**
     * loadWay selects the page: 0 sends pagerNumber as given, 1 sends the page after it, and 2 always
     * sends page 1.
     */
    private Map<String, String> getMap(String id, int pagerNumber, int pagerSize, int loadWay) {
        Map<String, String> map = new HashMap<>();

        map.put("cateid", id);
        map.put("pageSize", String.valueOf(pagerSize));
        // Example: with mPagerNumber 2, load-more sends pageNumber 3, and pull-to-refresh sends 1
        // whatever value it is given.
        switch (loadWay) {
            case 0:
                // 首次加载数据或切换分类
                map.put("pageNumber", String.valueOf(pagerNumber));
                break;
            case 1:
                // 底部加载更多   下一页
                map.put("pageNumber", String.valueOf(pagerNumber + 1));
                break;
            case 2:
                // 顶部下拉刷新     第一页
                map.put("pageNumber", "1");
                break;
        }
        return map;
    }

    private boolean parseListJson(JSONObject response) {
        boolean state = false;
        if (HttpStatusUtil.isSucceed(getContext(), response)) {
            try {

                JSONArray array = response.getJSONArray("result");
                // Appends to the existing rows; replacing them relies on loadListData clearing
                // first.
                mList.addAll(JSON.parseArray(array.toString(),MoodsListBean.class));
                state = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return state;
    }
    private void judgePageNum(int loadWay) {
        // Pairs with getMap: a load-more sends mPagerNumber + 1, and on success the increment
        // makes mPagerNumber that page. Example: from 1, page 2 is requested and mPagerNumber
        // becomes 2.
        switch (loadWay) {
            case 0:
            case 2:
                // 下拉刷新或首次加载数据
                mPagerNumber = 1;
                break;
            case 1:
                // 加载更多
                mPagerNumber++;
                break;
        }
    }



    @Override
    public void onClick(View v) {
        // Only the back arrow, registered in initVariables, is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
        }
    }


    @Override
    public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
        // Passes mPagerNumber, but getMap ignores it for mode 2 and sends page 1.
        loadListData(mId,mPagerNumber,8,2);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
        // Keeps the current category; getMap adds one to mPagerNumber to pick the next page.
        loadListData(mId,mPagerNumber,8,1);
    }
}

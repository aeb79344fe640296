/*
 * Lists the products of one category in a pull-to-refresh list, where the user can sort by sales
 * or price, search by name, and narrow the list to a subcategory picked from a popup. Every
 * product query goes through getDownLoadData, which posts the sorts, search text, level, category
 * id and a page number built by getMap. The response then either replaces or extends the shared
 * mProductList, depending on loadWay, and judgePageNum moves mPagerNumber to match. The category
 * id and title come from the "Bundle" extra of the launching intent. initViews must run before
 * initVariables, because the latter attaches listeners to the views the former finds.
 */
package com.rallavan.emexcel.activity.goods;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.adapter.ExpandaListViewAdapter;
import com.rallavan.emexcel.adapter.SkinProtectionAdapter;
import com.rallavan.emexcel.bean.ProductClassify;
import com.rallavan.emexcel.bean.ProductList;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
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
 * 美容护肤
 */
public class SkinProtectionActivity extends AppBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AbPullToRefreshView.OnFooterLoadListener,
        AbPullToRefreshView.OnHeaderRefreshListener
{

    /**
     * Title shown in the header, read from the "product" key of the launching bundle.
     */
    private String name;

    /**
     * Category id, sent as "cate" in product queries and as "parentId" in the subcategory lookup.
     * A popup pick replaces it, and the "全部" row sets it to an empty string, which getMap then
     * leaves out.
     */
    private String id;

    private TextView mTvPrice;

    private TextView mTextComprehensive;

    private TextView mTextSale;

    private TextView mTextClassify;

    private ListView mListView;

    /**
     * Price sort toggle. When true, the next tap on the price tab sends priceSort 1 and shows the
     * price_up2 icons; when false, it sends 0.
     */
    private boolean priceSortToggle = true;

    /**
     * Sales sort toggle, working like priceSortToggle: when true, the next tap on the sales tab
     * sends volumeSort 1 and shows the price_up2 and price_down2 icons.
     */
    private boolean salesSortToggle = true;

    private RadioButton radio_btn_up;

    private RadioButton radio_btn_down;

    private LinearLayout mTvProductClassfiy;

    private SkinProtectionAdapter mAdapter;

    private List<ProductList> mProductList;

    private RadioButton sale_radio_btn_up;

    private RadioButton sale_radio_btn_down;

    private AbPullToRefreshView mRefreshView;

    private ImageButton mRightImage;

    private EditText mETSearch;

    private ImageView mImageViewSearch;

    /**
     * 1-based page last merged into mProductList. It only advances after a footer load succeeds
     * and is reset to 1 after a replacing load succeeds.
     */
    private int mPagerNumber = 1;

    /**
     * Sent as pageSize with every product query, whatever page size a caller passes.
     */
    private int mPageSize = 10;

    /**
     * The sorts of the last request, which paging repeats.
     */
    private int mvolumeSort = -1;

    /**
     * Price sort sent with the last request; -1 is what loadData and the comprehensive tab send
     * when price is not sorted.
     */
    private int mPriceSort = -1;

    /**
     * Search text captured when the search icon is tapped; queries themselves read the edit box
     * directly.
     */
    private String mSearchName;

    /**
     * Subcategory list inside the popup, inflated once by initPopViews.
     */
    private ListView mExpandableListView;

    private ExpandaListViewAdapter expandableAdpter;

    /**
     * Rebuilt by initPop each time the popup is shown.
     */
    private PopupWindow mPopup;

    private LinearLayout mPopupBG;

    /**
     * Popup content, inflated on the first showPop and reused after that.
     */
    private View mPopView;

    /**
     * Rebuilt on every successful subcategory response; its first entry is the "全部" row with an
     * empty id.
     */
    private List<ProductClassify> mPdClassifyList;

    private ImageView imgBackView;

    /**
     * Starts at 1 and becomes 2 once a subcategory is picked through the listener set in
     * jsonParseClassifyAfter; nothing here sets it back.
     */
    private int level = 1;

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        // mLeftImage and mCenterText are inherited fields; the rest are declared in this class.
        setContentView(R.layout.activity_skin_protection);
        mRefreshView = (AbPullToRefreshView) findViewById(R.id.refresh);
        mLeftImage = (ImageButton) findViewById(R.id.left);
        mRightImage = (ImageButton) findViewById(R.id.right);
        mCenterText = (TextView) findViewById(R.id.center);
        mListView = (ListView) findViewById(R.id.skin_protection_listView);
        mTvPrice = (TextView) findViewById(R.id.text_price);
        mTextComprehensive = (TextView) findViewById(R.id.text_comprehensive);
        mTextSale = (TextView) findViewById(R.id.text_sales);
        mTextClassify = (TextView) findViewById(R.id.text_classify);
        radio_btn_up = (RadioButton) findViewById(R.id.radio_btn_iv_up);
        radio_btn_down = (RadioButton) findViewById(R.id.radio_btn_iv_down);
        mTvProductClassfiy = (LinearLayout) findViewById(R.id.textView_product_classfiy);
        sale_radio_btn_up = (RadioButton) findViewById(R.id.sales_radio_btn_iv_up);
        sale_radio_btn_down = (RadioButton) findViewById(R.id.sales_radio_btn_iv_down);
        mETSearch = (EditText) findViewById(R.id.item_skinprotect_search_edit);
        mImageViewSearch = (ImageView) findViewById(R.id.search_image);
    }

    @Override
    protected void initVariables()
    {
        // The category id and title come from the bundle stored under "Bundle" in the launching
        // intent.
        Bundle bundle = getIntent().getBundleExtra("Bundle");
        name = bundle.getString("product");
        try
        {
            id = bundle.getString("id");
            LogUtil.i("info", "------------携带过来的值id-" + id);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }

        mListView.setOnItemClickListener(this);
        mLeftImage.setImageResource(R.drawable.ic_left);
        mLeftImage.setOnClickListener(this);
        mCenterText.setText(name);
        mRightImage.setOnClickListener(this);
        mTvPrice.setOnClickListener(this);
        mTextComprehensive.setOnClickListener(this);
        mTvProductClassfiy.setOnClickListener(this);
        mTextSale.setOnClickListener(this);
        mRefreshView.setOnFooterLoadListener(this);
        mRefreshView.setOnHeaderRefreshListener(this);
        // This one list is handed to the adapter and later changed in place by each load, so the
        // adapter and mProductList share it.
        mProductList = new ArrayList<ProductList>();
        mAdapter = new SkinProtectionAdapter(this, mProductList);
        mListView.setAdapter(mAdapter);
        mImageViewSearch.setOnClickListener(this);
        mListView.setDivider(null);
    }

    @Override
    protected void loadData()
    {
        // The first load sends no sorts (-1, -1) and loadWay 0, so page 1 replaces the list.
        getDownLoadData(level, id, mETSearch.getText().toString(), -1, -1, mPagerNumber, mPageSize, 0);
    }

    /**
     * Posts a product query. loadWay 0 loads page 1 and replaces the list, 1 fetches
     * the next page and appends it, and 2 fetches page 1 and replaces the list. The page number
     * and size sent come from the fields via getMap, not from pagerNumber and pagerSize.
     */
    public void getDownLoadData(final int level, final String id, final String searchName, final int volumeSort,
            final int priceSort, final int pagerNumber, final int pagerSize, final int loadWay)
    {

        final AlertDialog dialog =
                LoadingDiaLog.createLoadingDialog(SkinProtectionActivity.this, "加载中...");
        // These are recorded before the request is sent, so they hold even if the request later
        // fails.
        mvolumeSort = volumeSort;
        mPriceSort = priceSort;
        String uri = "/goodsStock/api/products";
        JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri),
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        LogUtil.i("info", "-----产品列表数据：--" + response.toString());
                        dialog.dismiss();
                        if (loadWay == 1)
                        {
                            mRefreshView.onFooterLoadFinish();
                        }
                        // A refresh or a new query clears the list before parsing. A response that
                        // HttpStatusUtil rejects, or one with no "result" array, therefore still
                        // leaves the list empty.
                        if (loadWay == 2 || loadWay == 0)
                        {
                            mRefreshView.onHeaderRefreshFinish();
                            if (mProductList.size() > 0)
                            {
                                mProductList.clear();
                            }
                        }
                        // Page bookkeeping runs only after a successful parse. A failed next-page
                        // load therefore leaves mPagerNumber unchanged, and the next footer pull
                        // asks for the same page.
                        if (jsonParseAfter(response))
                        {
                            judgePageNum(loadWay);
                        }
                        // The adapter is refreshed even when parsing failed, so a cleared list
                        // shows up as empty.
                        mAdapter.upData(mProductList);
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // The error path only stops the loading indicators; mProductList and
                        // mPagerNumber keep their values.
                        dialog.dismiss();
                        if (loadWay == 1)
                        {
                            mRefreshView.onFooterLoadFinish();
                        }
                        if (loadWay == 2 || loadWay == 0)
                        {
                            mRefreshView.onHeaderRefreshFinish();
                        }
                        LogUtil.i("info", "------------>请求错误："+error.getMessage());
                    }
                }, getMap(level, id, searchName, volumeSort, priceSort, mPagerNumber, mPageSize, loadWay));
        // The request goes on the shared queue, and its result comes back through the two
        // listeners above.
        SingleRequestQueue.getInstance(SkinProtectionActivity.this).add(request);
    }

    /**
     * Builds the form fields of a product query. The pageNumber and pageSize values are taken from
     * the fields mPagerNumber and mPageSize.
     */
    private Map<String, String> getMap(final int level, final String id, final String searchName,
            final int volumeSort, final int priceSort, final int pagerNumber, final int pagerSize, final int loadWay)
    {
        Map<String, String> map = new HashMap<String, String>();
        // "name" is sent only when the search text is non-empty.
        if (!TextUtils.isEmpty(searchName))
        {
            map.put("name", searchName);
        }
        // Sorts go out as decimal strings, so the unsorted value -1 is sent as "-1".
        map.put("volumeSort", volumeSort + "");
        map.put("priceSort", priceSort + "");
        map.put("level", level + "");
        // "cate" is left out when id is null or empty, as it is after the "全部" row is picked.
        if (!TextUtils.isEmpty(id))
        {
            map.put("cate", id);
        }
        // Example: with mPagerNumber 3, loadWay 0 sends "1", 1 sends "4" and 2 sends "1". Any
        // other loadWay sends no pageNumber.
        switch (loadWay)
        {
            case 0:
            {
                map.put("pageNumber", "1");
                break;
            }
            case 1:
            {
                map.put("pageNumber", (mPagerNumber + 1) + "");
                break;
            }
            case 2:
            {
                map.put("pageNumber", "1");
                break;
            }
        }
        map.put("pageSize", mPageSize + "");
        return map;
    }

    /**
     * 刷新，加载页数的判断处理
     */
    private void judgePageNum(int loadWay)
    {
        // Mirrors getMap. After a successful footer load, the page just fetched (mPagerNumber + 1)
        // becomes current; after a refresh or a new query, page 1 does.
        switch (loadWay)
        {
            case 1:
                mPagerNumber++;
                break;
            case 0:
            case 2:
                mPagerNumber = 1;
                break;
            default:
                break;
        }
    }

    /**
     * Appends the "result" array, parsed by fastjson into ProductList objects, to mProductList and
     * returns true. It returns false when HttpStatusUtil.isSucceed rejects the response or
     * "result" is not an array. It never clears the list, so replacing loads clear it first.
     */
    public boolean jsonParseAfter(JSONObject response)
    {
        boolean b = false;
        if (HttpStatusUtil.isSucceed(getContext(), response))
        {
            try
            {
                JSONArray array = response.getJSONArray("result");
                mProductList.addAll(JSON.parseArray(array.toString(), ProductList.class));
                b = true;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return b;
    }

    /**
     * Sets up a slide from 200 pixels to the right back to the view's place over 500 ms;
     * setFillAfter keeps the end position.
     */
    public void showAnimation(View view)
    {
        TranslateAnimation mAnimation = new TranslateAnimation(200f, 0f, 0f, 0f);
        mAnimation.setDuration(500);
        mAnimation.setFillAfter(true);
        view.setAnimation(mAnimation);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The left and right header buttons both close the activity.
            case R.id.left:
                finish();
                break;

            case R.id.right:
                finish();
                break;

            // A search sends volumeSort 0 and priceSort 0 rather than -1, and reloads page 1.
            case R.id.search_image:
                mSearchName = mETSearch.getText().toString();
                getDownLoadData(level, id, mETSearch.getText().toString(), 0, 0, mPagerNumber, mPageSize, 0);
                break;

            // The comprehensive tab drops both sorts (-1) and reloads page 1. The sales and price
            // toggles keep their state, so the next tap on either tab carries on from where it
            // was.
            case R.id.text_comprehensive:
                mTextComprehensive.setTextColor(Color.RED);
                mTextSale.setTextColor(Color.argb(255, 95, 95, 95));
                mTvPrice.setTextColor(Color.argb(255, 95, 95, 95));
                mTextClassify.setTextColor(Color.argb(255, 95, 95, 95));
                getDownLoadData(level, id, mETSearch.getText().toString(), -1, -1, mPagerNumber, mPageSize, 0);
                break;

            case R.id.text_sales:
                mTextComprehensive.setTextColor(Color.argb(255, 95, 95, 95));
                mTextSale.setTextColor(Color.RED);
                mTvPrice.setTextColor(Color.argb(255, 95, 95, 95));
                mTextClassify.setTextColor(Color.argb(255, 95, 95, 95));
                // Each tap flips between volumeSort 1 and 0, and sorts by sales alone.
                mPriceSort = -1;
                if (salesSortToggle)
                {
                    sale_radio_btn_up.setBackgroundResource(R.drawable.price_up2);
                    sale_radio_btn_down.setBackgroundResource(R.drawable.price_down2);
                    salesSortToggle = false;
                    getDownLoadData(level, id, mETSearch.getText().toString(), 1, mPriceSort, mPagerNumber,
                            mPageSize, 0);
                }
                else
                {
                    sale_radio_btn_up.setBackgroundResource(R.drawable.price_up);
                    sale_radio_btn_down.setBackgroundResource(R.drawable.price_down);
                    salesSortToggle = true;
                    getDownLoadData(level, id, mETSearch.getText().toString(), 0, mPriceSort, mPagerNumber,
                            mPageSize, 0);
                }
                break;

            case R.id.text_price:
                mTextComprehensive.setTextColor(Color.argb(255, 95, 95, 95));
                mTextSale.setTextColor(Color.argb(255, 95, 95, 95));
                mTvPrice.setTextColor(Color.RED);
                mTextClassify.setTextColor(Color.argb(255, 95, 95, 95));
                // Each tap flips between priceSort 1 and 0, and the arrow icons swap with it. It
                // sorts by price alone.
                mvolumeSort = -1;
                if (priceSortToggle)
                {
                    radio_btn_up.setBackgroundResource(R.drawable.price_up2);
                    radio_btn_down.setBackgroundResource(R.drawable.price_down2);
                    priceSortToggle = false;
                    getDownLoadData(level, id, mETSearch.getText().toString(), mvolumeSort, 1, mPagerNumber,
                            mPageSize, 0);
                }
                else
                {
                    radio_btn_up.setBackgroundResource(R.drawable.price_up);
                    radio_btn_down.setBackgroundResource(R.drawable.price_down);
                    priceSortToggle = true;
                    getDownLoadData(level, id, mETSearch.getText().toString(), mvolumeSort, 0, mPagerNumber,
                            mPageSize, 0);
                }
                break;

            // The id is reread from the launching intent, so the popup always lists the children
            // of the original category, even after a subcategory was picked. level is not reset
            // here.
            case R.id.textView_product_classfiy:
                id = getIntent().getBundleExtra("Bundle").getString("id");
                // The lookup is queued before the popup is shown; its response fills the popup
                // list when it arrives.
                getProductClassifyData();
                showPop(v);
                mTextComprehensive.setTextColor(Color.BLACK);
                mTextSale.setTextColor(Color.argb(255, 95, 95, 95));
                mTextSale.setTextColor(Color.argb(255, 95, 95, 95));
                mTvPrice.setTextColor(Color.argb(255, 95, 95, 95));
                mTextClassify.setTextColor(Color.RED);
                break;
        }
    }

    /**
     * Posts parentId=id and passes a successful response to jsonParseClassifyAfter; an error only
     * closes the loading dialog.
     */
    public void getProductClassifyData()
    {
        final AlertDialog dialog =
                LoadingDiaLog.createLoadingDialog(SkinProtectionActivity.this, "加载中...");
        String uri = "/goodsCategory/api/getCageGoryByPid";
        Map<String, String> map = new HashMap<String, String>();
        map.put("parentId", id);
        JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri),
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        LogUtil.i("info", "-----产品分类数据：--" + response.toString());
                        dialog.dismiss();
                        jsonParseClassifyAfter(response);
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        dialog.dismiss();
                        LogUtil.i("info", "------------>请求错误："+error.getMessage());
                    }
                }, map);
        SingleRequestQueue.getInstance(SkinProtectionActivity.this).add(request);
    }

    /**
     * Rebuilds mPdClassifyList as a "全部" row with an empty id, followed by one entry per "result"
     * object built from its "id" and "category" strings, then installs a new adapter. A missing
     * key throws JSONException, which ends parsing and returns false.
     */
    public boolean jsonParseClassifyAfter(JSONObject response)
    {
        boolean b = false;
        if (HttpStatusUtil.isSucceed(getContext(), response))
        {
            try
            {
                JSONArray array = response.getJSONArray("result");
                mPdClassifyList = new ArrayList<ProductClassify>();
                ProductClassify pdClassify1 = new ProductClassify();
                pdClassify1.setId("");
                pdClassify1.setCategory("全部");
                mPdClassifyList.add(pdClassify1);
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject obj = array.getJSONObject(i);
                    ProductClassify pdClassify = new ProductClassify();
                    pdClassify.setId(obj.getString("id"));
                    pdClassify.setCategory(obj.getString("category"));
                    mPdClassifyList.add(pdClassify);
                }
                expandableAdpter = new ExpandaListViewAdapter(this, mPdClassifyList);
                mExpandableListView.setAdapter(expandableAdpter);
                // Replacing the listener from initPopViews makes a pick switch level to 2 and
                // query page 1 of the chosen id with no sorts. Position indexes mPdClassifyList
                // directly, so position 0 is the "全部" row.
                mExpandableListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
                    {
                        view.setBackgroundColor(getResources().getColor(R.color.app_color));
                        id = mPdClassifyList.get(position).getId();
                        level = 2;
                        getDownLoadData(level, id, mETSearch.getText().toString(), -1, -1, mPagerNumber,
                                mPageSize, 0);
                        mPopup.dismiss();
                    }
                });
                b = true;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return b;
    }

    /**
     * The popup content is inflated once, but a new PopupWindow is built on every call and shown
     * full screen.
     */
    private void showPop(View v)
    {
        if (mPopView == null)
        {
            initPopViews();
        }
        initPop(mPopView);
        mPopup.showAtLocation(v, Gravity.RIGHT, 0, 0);
    }

    private void initPopViews()
    {
        mPopView = View.inflate(SkinProtectionActivity.this, R.layout.product_classify_popwindow, null);
        mExpandableListView = (ListView) mPopView.findViewById(R.id.product_classify_popupwindow_listview2);
        mExpandableListView.setDivider(null);
        imgBackView = (ImageView) mPopView.findViewById(R.id.popuwindow_imageview_delete);
        mPopupBG = (LinearLayout) mPopView.findViewById(R.id.popup_layout2);
        mExpandableListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
            {
                mPopup.dismiss();
                id = mPdClassifyList.get(position).getId();
                getDownLoadData(level, id, mETSearch.getText().toString(), -1, -1, mPagerNumber, mPageSize, 0);
            }
        });
    }

    /**
     * Any popup still open is dismissed before a new one is built. It is focusable and touchable
     * outside, with a translucent background and its own animation style.
     */
    private void initPop(View showView)
    {
        if (mPopup != null)
        {
            mPopup.dismiss();
            mPopup = null;
        }
        mPopup = new PopupWindow(showView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPopup.setOutsideTouchable(true);
        mPopup.setFocusable(true);
        mPopup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent_black));
        mPopup.setAnimationStyle(R.style.popwin_anim_style);

        // The close icon in the popup content dismisses the current popup.
        imgBackView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPopup.dismiss();
            }
        });
    }

    /**
     * Opens the product detail screen and passes the tapped product's id under "extId"; position
     * indexes mProductList directly.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
    {
        Bundle bundle = new Bundle();
        bundle.putString("extId", mProductList.get(position).getId());
        UIControler.intentActivity(this, ProductDetailActivity.class, bundle, false);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view)
    {
        // Paging keeps the sorts of the last request.
        if (!priceSortToggle)
        {
            getDownLoadData(level, id, mETSearch.getText().toString(), mvolumeSort, mPriceSort, mPagerNumber, mPageSize, 1);
        }
        else
        {
            // loadWay 1 makes getMap ask for page mPagerNumber + 1, and a successful response
            // appends it.
            getDownLoadData(level, id, mETSearch.getText().toString(), mvolumeSort, mPriceSort, mPagerNumber,
                    mPageSize, 1);
        }
    }

    /**
     * loadWay 2 reloads page 1 with the last sorts and the current search text, replacing the
     * list.
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view)
    {
        if (!priceSortToggle)
        {
            getDownLoadData(level, id, mETSearch.getText().toString(), mvolumeSort, mPriceSort, mPagerNumber, mPageSize, 2);
        }
        else
        {
            getDownLoadData(level, id, mETSearch.getText().toString(), mvolumeSort, mPriceSort, mPagerNumber,
                    mPageSize, 2);
        }
    }
}

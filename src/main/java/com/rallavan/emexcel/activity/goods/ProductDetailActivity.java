/*
 * Shows the detail screen for one product, whose id arrives as "extId" in the starting intent's
 * "Bundle" extra. initViews finds the views and builds the review list with a header (carousel,
 * name, prices, review tags) and a footer (tab labels and a WebView), and initVariables then wires
 * listeners to those views, so it must run after initViews. loadData queues three independent
 * Volley POST requests: carousel images, product fields and review tags. Their callbacks each fill
 * their own views, in whatever order they arrive. Clicks go through onClick: favorite, add to cart
 * through a quantity popup, buy now (cart add, then calculate, then the order screen) and the tabs
 * that switch the footer page, with a stored login token gating the purchase and favorite actions.
 */
package com.rallavan.emexcel.activity.goods;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.activity.user.LoginActivity;
import com.rallavan.emexcel.activity.user.MyCfOrderActivity;
import com.rallavan.emexcel.adapter.ProductPWGVAdapter;
import com.rallavan.emexcel.adapter.ProductPinJiaAdapter;
import com.rallavan.emexcel.adapter.ViewPagerAdapter;
import com.rallavan.emexcel.bean.BabyEvaluation;
import com.rallavan.emexcel.bean.HomeVPBean;
import com.rallavan.emexcel.bean.ProductDetail;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.emexcel.uicontroller.UIControler;
import com.rallavan.library.utils.LogUtil;
import com.rallavan.library.utils.StringUtils;
import com.rallavan.library.utils.ToastUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listener object serves every view registered with setOnClickListener(this) and the
 * carousel's page changes, so onClick dispatches on the view id and onPageSelected keeps the page
 * counter current.
 */
public class ProductDetailActivity extends AppBaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    /**
     * Sent as "extId", "id", "goods_id" or "gid" in the carousel, detail, review, cart and
     * favorite requests and appended to the footer page URLs; it stays null when the intent
     * carries no "Bundle" extra.
     */
    private String extId; // 从其他页面传递过来的id， 判断是否加载其他id的数据
    private ProductDetail mProductDetail;   // 产品详情页面数据源
    private TextView mTextName, mTextFreight, mTextVolume, mTextVideo, mTextPrice, mTextRePrice, tv_video;
    private String mVideoUrl;
    /**
     * Video panel in the header, made visible by tapping tv_video and hidden by view_delete.
     */
    private RelativeLayout relative_view;
    private View view_delete;
    private TextView num;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or each lookup returns null.
        setContentView(R.layout.activity_product_detail);
        mAddShopCar = (TextView) findViewById(R.id.product_detail_add_shopcar);
        mTvBuy = (TextView) findViewById(R.id.product_detail_buy);
        mLeftImage = (ImageButton) findViewById(R.id.left);
        mCenterText = (TextView) findViewById(R.id.center);// 顶部动态style负责的标题名称
        findViewById(R.id.right).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webview);
        listview = (ListView) (findViewById(R.id.listView_product_pinjia));
        // The adapter wraps evaluationList, the same list setUpData later appends to before
        // calling upData.
        pin_jia_adapter = new ProductPinJiaAdapter(ProductDetailActivity.this, evaluationList);
        listview.setAdapter(pin_jia_adapter);
        // The header is inflated without a parent so that it can be handed to addHeaderView, and
        // its child views are looked up from this inflated view, not from the activity.
        View view = LayoutInflater.from(ProductDetailActivity.this).inflate(R.layout.item_product_detail_header, null, false);
        findHeadViewThing(view);
        listview.addHeaderView(view);
        mTagListView = (TagListView) view.findViewById(R.id.tagview);// 评论的tag

        // The carousel and its "n/total" counter live inside the header, so they scroll away with
        // the review rows.
        mViewPager = (ViewPager) view.findViewById(R.id.home_viewpager_list);// 轮播图
        tv_number = (TextView) view.findViewById(R.id.number);

        View footerView = LayoutInflater.from(ProductDetailActivity.this).inflate(R.layout.item_product_detail_footer, null, false);
        // mBtnEvaluation and mBtnAllEvaluation (below) look up the same btn_all_pinjia button: one
        // gets the click listener, the other receives the review total text in setUpData.
        mBtnEvaluation = (Button) footerView.findViewById(R.id.btn_all_pinjia);
        mBtnEvaluation.setOnClickListener(this);
        tv_details = (TextView) footerView.findViewById(R.id.tv_details);
        tv_canshu = (TextView) footerView.findViewById(R.id.tv_canshu);
        tv_service = (TextView) footerView.findViewById(R.id.tv_service);
        mBtnAllEvaluation = (Button) footerView.findViewById(R.id.btn_all_pinjia);
        view1 = footerView.findViewById(R.id.view_1);
        view2 = footerView.findViewById(R.id.view_2);
        view3 = footerView.findViewById(R.id.view_3);
        mCollec = (TextView) findViewById(R.id.collec);
        mCollec.setOnClickListener(this);
        // Reassigns webView to the footer's WebView, so every later loadUrl, including the tab
        // switches, targets the page shown under the reviews.
        webView = (WebView) footerView.findViewById(R.id.webview);
        listview.addFooterView(footerView);
        listview.setDivider(null);
    }

    /**
     * Expects the inflated header view; tv_video and mTextVideo end up referring to the same
     * TextView.
     */
    public void findHeadViewThing(View view) {
        tv_video = (TextView) view.findViewById(R.id.item_product_detail_tv_mVideo);
        relative_view = (RelativeLayout) view.findViewById(R.id.details_surface_relative);
        view_delete = view.findViewById(R.id.video_delete);
        mTvTotalNumber = (TextView) view.findViewById(R.id.tag_title);
        mTextName = (TextView) view.findViewById(R.id.item_product_detail_tv_name);
        mTextPrice = (TextView) view.findViewById(R.id.item_product_detail_tv_price);
        mTextRePrice = (TextView) view.findViewById(R.id.item_product_detail_tv_rePrice);
        mTextFreight = (TextView) view.findViewById(R.id.item_product_detail_tv_money);
        mTextVolume = (TextView) view.findViewById(R.id.item_product_detail_tv_buyNum);
        mTextVideo = (TextView) view.findViewById(R.id.item_product_detail_tv_mVideo);
        tv_video.setOnClickListener(this);
        view_delete.setOnClickListener(this);
    }

    private List<String> mImageUrls;
    private List<HomeVPBean> mVPbeanList;
    private ImageView mNotepad;// 分享的短信
    private ViewPager mViewPager;// 轮播图
    private ImageView[] mImageViews;
    private ViewPagerAdapter mViewPagerAdapter;// 轮播图的viewpager适配器
    private WebView webView;// 加载商品详情网页
    private ListView listview;// 评论listview
    private List<Integer> integers = new ArrayList<Integer>();
    private View mPopView, view1, view2, view3;// 弹窗的主要View
    private LinearLayout mPopupBG;// 设置整个弹窗的背景
    private LinearLayout mPopLV;
    private PopupWindow mPopup;
    private EditText mNum_edit;// 弹窗中的购买件数
    private TextView mSubtraction, mAdd;// 弹窗中的 - + 号
    private Button mCancel, mSure, mBtnAllEvaluation, mBtnEvaluation;//弹窗底部的取消与确定
    private TextView mCollec, mAddShopCar, mTvBuy, tv_number, tv_details, tv_canshu, tv_service;// 收藏 购物车 购买
    private String mNumStr;
    private ProductPWGVAdapter pwGVAdapter;// 弹窗内的adapter

    private TagListView mTagListView; //标签列表
    private final List<Tag> mTags = new ArrayList<>();// 评论要跳转tag
    private TextView mTvTotalNumber;// 总共评论数
    private ProductPinJiaAdapter pin_jia_adapter;
    private List<BabyEvaluation> evaluationList = new ArrayList<>();
    private UMShareListener umShareListener;// 分享监听器
    private ImageView mWinxin, mQQ;

    /**
     * 初始化变量
     */
    @Override
    protected void initVariables() {
        // If the "Bundle" extra is absent, b is null and getString throws a NullPointerException,
        // which is caught here, leaving extId null for every request.
        Bundle b = getIntent().getBundleExtra("Bundle");
        try {
            extId = b.getString("extId");
            LogUtil.e("info", "--------------extId-" + extId);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // These calls rely on views found in initViews, so this method must follow it.
        mLeftImage.setImageResource(R.drawable.ic_left);
        mLeftImage.setOnClickListener(this);
        mCenterText.setText("商品详情");
        mViewPager.setOnPageChangeListener(this);
        tv_details.setOnClickListener(this);
        tv_canshu.setOnClickListener(this);
        tv_service.setOnClickListener(this);
        // Loads the description page first, the same URL the tv_details tab loads.
        webView.loadUrl(RequestUtil.getRequestUrl("/goodsStock/api/detail/desc?id=" + extId));
        webView.setWebViewClient(new HelloWebViewClient());

        // 加入购物车
        mAddShopCar.setOnClickListener(this);
        mTvBuy.setOnClickListener(this);

    }

    /**
     * Loads every link tapped inside the page into the same WebView and returns true, so
     * navigation does not leave the screen for another app.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * 加载数据，传参，请求
     */
    @Override
    protected void loadData() {
        // The three requests are independent, so a slow or failed one leaves only its own views
        // unfilled.
        getVPData();
        getProductDetailData();
        getEvaluationData();
    }

    /**
     * 获取轮播图数据
     */
    private void getVPData() {
        String URI = "/goodsFiles/api/imgs";
        JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(URI),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.i("vp产品详情页轮播接口返回的数据", "----------" + response.toString());
                        // The response must pass the status check and parse fully before the pager
                        // is rebuilt.
                        if (HttpStatusUtil.isSucceed(ProductDetailActivity.this, response)) {
                            if (parseVPJson(response)) {
                                afterParseVpJson();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    LogUtil.e("e", "-----------请求错误原因：" + error.getMessage());
                }
            }
        }, getVPMap());
        SingleRequestQueue.getInstance(this).add(request);
    }

    /**
     * 给vp轮播参数赋值
     */
    private Map<String, String> getVPMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("extId", extId);
        return map;
    }

    /**
     * 解析轮播图json解析成bean
     *
     * @param responseData
     */
    private boolean parseVPJson(JSONObject responseData) {
        try {
            JSONArray arrary = responseData.getJSONArray("result");
            mVPbeanList = new ArrayList<>();
            for (int i = 0; i < arrary.length(); i++) {
                JSONObject LBT = arrary.getJSONObject(i);
                HomeVPBean bean = new HomeVPBean();
                bean.setId(LBT.getString("id"));
                bean.setImgUrl(LBT.getString("url"));
                mVPbeanList.add(bean);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Turns each bean's image path into a full URL and builds the pager from the result.
     */
    private void afterParseVpJson() {
        mImageUrls = new ArrayList<String>();
        for (HomeVPBean bean : mVPbeanList) {
            // The server returns paths relative to the image host.
            mImageUrls.add(RequestUtil.getImgUrl(bean.getImgUrl()));
        }
        initViewPager();
    }

    /**
     * 初始化轮播图viewpager
     */
    private void initViewPager() {
        // One page per URL, each loaded asynchronously by Picasso at 380×270 and center-cropped by
        // createImageView.
        mImageViews = new ImageView[mImageUrls.size()];
        // 初始化ImageView
        for (int i = 0; i < mImageViews.length; i++) {
            mImageViews[i] = createImageView();

            Picasso.with(ProductDetailActivity.this).load(mImageUrls.get(i)).resize(380, 270)
                    .into(mImageViews[i]);
        }
        // An empty result swaps in a one-element array holding the placeholder image, so the pager
        // always has at least one page and the counter reads "1/1".
        if (mImageUrls.size() == 0) {
            mImageViews = new ImageView[1];
            for (int i = 0; i < mImageViews.length; i++) {
                mImageViews[i] = createImageView();
                mImageViews[i].setImageResource(R.drawable.zhanwei_big);
            }
        }
        mViewPagerAdapter = new ViewPagerAdapter(mImageViews);
        mViewPager.setAdapter(mViewPagerAdapter);
        // Sets the page listener again alongside the new adapter; it is the same listener as in
        // initVariables.
        mViewPager.setOnPageChangeListener(this);
    }

    private ImageView createImageView() {
        ImageView imagePageView = new ImageView(ProductDetailActivity.this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        imagePageView.setLayoutParams(params);
        imagePageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imagePageView;
    }

    /**
     * 获取产品详情数据
     */
    public void getProductDetailData() {
        // An error response does nothing, leaving the header texts as they are in the layout.
        String URI = "/goodsStock/api/detail";
        JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(URI),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.i("pd产品详情页接口返回的数据", "--------产品详情页接口返回的数据--" + response.toString());
                        if (HttpStatusUtil.isSucceed(ProductDetailActivity.this, response)) {
                            if (parsePDJson(response)) {
                                afterParsePDJson();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, getProductDetailMap());
        SingleRequestQueue.getInstance(this).add(request);
    }


    /**
     * 给产品页参数赋值
     */
    public Map<String, String> getProductDetailMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", extId);
        return map;
    }

    /**
     * 解析产品详情页JSON数据
     *
     * @param responseData
     */
    private boolean parsePDJson(JSONObject responseData) {
        // Applies the status check again inside the parser, so the parser returns false on its own
        // for a failed response.
        if (!HttpStatusUtil.isSucceed(this, responseData)) {
            return false;
        }
        try {
            JSONObject result = responseData.getJSONObject("result");
            // fastjson maps the "result" object onto ProductDetail; getJSONObject throws when
            // "result" is missing or not an object, and the method then returns false.
            mProductDetail = JSON.parseObject(result.toString(), ProductDetail.class);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * mTextPrice receives the reprice value and mTextRePrice the price value, each followed by
     * "￥"; a volume of 12 shows "12人已购买".
     */
    private void afterParsePDJson() {
        mVideoUrl = mProductDetail.getmVideo();
        mTextName.setText(mProductDetail.getName());
        mTextPrice.setText(mProductDetail.getReprice() + "￥");
        mTextRePrice.setText(mProductDetail.getPrice() + "￥");
        mTextFreight.setText("运费：" + mProductDetail.getFreight() + "￥");
        mTextVolume.setText(mProductDetail.getVolume() + "人已购买");

    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.right:
                // The share layout is put into the dialog's window only after show(), because
                // showing the AlertDialog installs its own content first and would replace a view
                // set earlier.
                final AlertDialog dlg = new AlertDialog.Builder(v.getContext()).create();
                View view = LayoutInflater.from(v.getContext()).inflate(R.layout.popwindown, null);
                mQQ = (ImageView) view.findViewById(R.id.qq);
                mWinxin = (ImageView) view.findViewById(R.id.weixin);
                mNotepad = (ImageView) view.findViewById(R.id.notepad);
                // Hides the SMS icon and its label, so only the QQ and WeChat entries are visible,
                // though the SMS listener is still attached below.
                mNotepad.setVisibility(View.GONE);
                view.findViewById(R.id.notepad_word).setVisibility(View.GONE);
                view.findViewById(R.id.qq).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        HttpStatusUtil.sendQQ(ProductDetailActivity.this, "");
                    }
                });
                view.findViewById(R.id.notepad).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        sendSMS();
                    }
                });
                view.findViewById(R.id.weixin).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        HttpStatusUtil.sendWeiXin(ProductDetailActivity.this, "");
                    }
                });
                dlg.show();
                dlg.getWindow().setGravity(Gravity.CENTER);
                dlg.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                dlg.getWindow().setContentView(view);

                break;
            case R.id.collec:
                // An empty stored token sends the user to LoginActivity instead of performing the
                // action; the cart and buy cases repeat this check.
                String collec = SharedPfUtils.getDatas(this, "user_login_file", 0, "token");
                if (collec.equals("") || collec == null) {
                    UIControler.intentActivity(ProductDetailActivity.this, LoginActivity.class, false);
                } else {
                    getCol();
                }
                break;
            case R.id.product_detail_add_shopcar:
                String shopcar = SharedPfUtils.getDatas(this, "user_login_file", 0, "token");
                if (shopcar.equals("") || shopcar == null) {
                    UIControler.intentActivity(ProductDetailActivity.this, LoginActivity.class, false);
                } else {
                    // Cart asks for a quantity in the popup first, while buy (below) skips the
                    // popup and always adds exactly one unit.
                    showPop(v);
                }
                break;
            case R.id.product_detail_buy:
                String buy = SharedPfUtils.getDatas(this, "user_login_file", 0, "token");
                if (buy.equals("") || buy == null) {
                    UIControler.intentActivity(ProductDetailActivity.this, LoginActivity.class, false);
                } else {
                    getBuyAddCar();
                }
                break;
            // Opens the full review list, passing the product id under the key "id".
            case R.id.btn_all_pinjia:
                Bundle bundle = new Bundle();
                bundle.putString("id", extId);
                UIControler.intentActivity(ProductDetailActivity.this, BabyEvaluationActivity.class, bundle, false);
                break;
            case R.id.tv_details:
                // Each tab loads its own page (desc, std or svc), turns its label red and the
                // other two gray (95,95,95), and shows only its own underline view among
                // view1–view3.
                webView.loadUrl(RequestUtil.getRequestUrl("/goodsStock/api/detail/desc?id=" + extId));
                tv_details.setTextColor(Color.RED);
                tv_canshu.setTextColor(Color.argb(255, 95, 95, 95));
                tv_service.setTextColor(Color.argb(255, 95, 95, 95));
                view3.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                view1.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_canshu:
                webView.loadUrl(RequestUtil.getRequestUrl("/goodsStock/api/detail/std?id=" + extId));
                tv_canshu.setTextColor(Color.RED);
                tv_details.setTextColor(Color.argb(255, 95, 95, 95));
                view3.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
                view1.setVisibility(View.GONE);
                tv_service.setTextColor(Color.argb(255, 95, 95, 95));
                break;
            case R.id.tv_service:
                webView.loadUrl(RequestUtil.getRequestUrl("/goodsStock/api/detail/svc?id=" + extId));
                tv_service.setTextColor(Color.RED);
                view3.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
                tv_details.setTextColor(Color.argb(255, 95, 95, 95));
                tv_canshu.setTextColor(Color.argb(255, 95, 95, 95));
                break;
            // Hiding the video panel only changes visibility; tapping tv_video shows it again.
            case R.id.video_delete:
                relative_view.setVisibility(View.GONE);
                break;
            case R.id.item_product_detail_tv_mVideo:
                relative_view.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 显示弹窗
     */
    private void showPop(View v) {
        // The popup's views are inflated once and reused, so the quantity typed last time is kept,
        // while the PopupWindow itself is rebuilt on every opening.
        if (mPopView == null) {
            initPopViews();
        }
        initPop(mPopView);
        mPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    private void initPopViews() {
        mPopView = View.inflate(ProductDetailActivity.this, R.layout.popupwindow_goods_details2, null);
        mPopupBG = (LinearLayout) mPopView.findViewById(R.id.popup_layout);
        mNum_edit = (EditText) mPopView.findViewById(R.id.num_edit);// 购买件数
        mSubtraction = (TextView) mPopView.findViewById(R.id.subtraction);// 减
        mSubtraction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Empty text counts as 0, and anything at or below 0 is set to "0"; otherwise the
                // value drops by one, e.g. "3" becomes "2", and "0" stays "0".
                if (StringUtils.isEmpty(mNum_edit.getText().toString())) {
                    mNum_edit.setText("0");
                }
                if (Integer.parseInt(mNum_edit.getText().toString()) <= 0) {
                    mNum_edit.setText("0");
                } else {
                    mNum_edit.setText(String
                            .valueOf(Integer.parseInt(mNum_edit.getText().toString()) - 1));
                }
            }
        });
        mAdd = (TextView) mPopView.findViewById(R.id.add);// 加
        mAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Empty text becomes "1", otherwise the value rises by one, e.g. "2" becomes "3".
                if (StringUtils.isEmpty(mNum_edit.getText().toString())) {
                    mNum_edit.setText("1");
                } else {
                    mNum_edit.setText(String
                            .valueOf(Integer.parseInt(mNum_edit.getText().toString()) + 1));
                }
            }
        });
        mCancel = (Button) mPopView.findViewById(R.id.cancel);// 取消
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mPopup.dismiss();
            }
        });
        mSure = (Button) mPopView.findViewById(R.id.sure);// 确定
        mSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Quantity "0" or empty is refused with a toast; any other text goes to getAdd
                // unchanged as the "num" field.
                if ("0".equals(mNum_edit.getText().toString())
                        || StringUtils.isEmpty(mNum_edit.getText().toString())) {
                    ToastUtil.toast(ProductDetailActivity.this, "请输入数量");
                    return;
                }
                getAdd();
            }
        });

    }

    /**
     * Dismisses and drops any previous window before creating a new full-screen one around the
     * reused view.
     */
    private void initPop(View showView) {
        if (mPopup != null) {
            mPopup.dismiss();
            mPopup = null;
        }
        mPopup = new PopupWindow(showView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Outside touches, focus and a background drawable together let a touch outside or the
        // back key close the popup and let the quantity field take typing.
        mPopup.setOutsideTouchable(true);
        mPopup.setFocusable(true);
        mPopup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent_white));
        // 拦截弹窗内容区域的点击
        mPopupBG.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });
        // The window resizes for the soft keyboard so the quantity field and buttons stay visible.
        mPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 请求加入购物车
     */
    private void getAdd() {
        // The loading dialog is dismissed in both the success and error listeners; the popup
        // closes only when the status check passes, otherwise the server's "message" is shown.
        final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this, "正在产生订单中");
        String URI = "/chart/api/add";
        JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(URI), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                if (HttpStatusUtil.isSucceed(ProductDetailActivity.this, response)) {
                    ToastUtil.toast(ProductDetailActivity.this, "添加到订单成功");
                    mPopup.dismiss();
                } else {
                    try {
                        ToastUtil.toast(ProductDetailActivity.this, response.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
            }
        }, getAddmap());
        SingleRequestQueue.getInstance(this).add(request);
    }

    /**
     * The map is built when getAdd constructs the request, so "num" is the quantity text at the
     * moment of confirming.
     */
    private Map<String, String> getAddmap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", SharedPfUtils.getDatas(ProductDetailActivity.this, "user_login_file", 0, "id"));
        map.put("gid", extId);
        map.put("num", mNum_edit.getText().toString());
        map.put("token", SharedPfUtils.getDatas(ProductDetailActivity.this, "user_login_file", 0, "token"));
        return map;
    }

    /**
     * 收藏
     */
    private void getCol() {
        // Same dialog and toast pattern as getAdd, but it does not touch the popup.
        final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(this, "正在收藏宝贝中");
        String URI = "/userCollection/api/add";
        JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(URI), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                try {
                    if (HttpStatusUtil.isSucceed(ProductDetailActivity.this, response)) {
                        ToastUtil.toast(ProductDetailActivity.this, "收藏宝贝成功");
                    } else {
                        ToastUtil.toast(ProductDetailActivity.this, response.getString("message"));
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
        }, getColmap());
        SingleRequestQueue.getInstance(this).add(request);
    }

    private Map<String, String> getColmap() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", SharedPfUtils.getDatas(ProductDetailActivity.this, "user_login_file", 0, "id"));
        map.put("gid", extId);
        map.put("token", SharedPfUtils.getDatas(ProductDetailActivity.this, "user_login_file", 0, "token"));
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
        // arg0 + 1 is added as numbers before the string concatenation, so position 2 of 5 shows
        // "3/5".
        tv_number.setText(arg0 + 1 + "/" + mImageViews.length);
    }

    /**
     * 调用发送短信的意图
     */
    private void sendSMS() {
        // 调用系统发送信息的意图
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to UMShareAPI so the Umeng share callbacks receive what the share apps
        // return.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取宝贝评价列表数据
     */
    public void getEvaluationData() {
        String url = "/goodsStock/api/goodsTags";
        Map<String, String> map = new HashMap<String, String>();
        map.put("goods_id", extId);
        JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(url),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.i("info", "---------->宝贝评价：" + response.toString());
                        setUpData(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i("info", "---------->宝贝评价错误请求：" + error.getMessage());
            }
        }, map);
        SingleRequestQueue.getInstance(this).add(request);
    }

    /**
     * Each tag's title is "keyword(score)" with its index as id, e.g. keyword "fast" and score 12
     * give "fast(12)"; tags and the newest review are appended to the existing lists, and nothing
     * here clears them.
     */
    private void setUpData(JSONObject response) {
        try {
            JSONObject result = response.getJSONObject("result");
            JSONArray tags = result.getJSONArray("tags");
            //设置标签
            for (int i = 0; i < tags.length(); i++) {
                JSONObject jsonObject = tags.getJSONObject(i);
                Tag entity = new Tag();
                entity.setId(i);
                entity.setTitle(jsonObject.getString("keyword") + "(" + jsonObject.getString("score") + ")");
                mTags.add(entity);
            }
            mTagListView.setTags(mTags);
            // The same eval_total value labels both the header title and the footer button.
            mTvTotalNumber.setText("宝贝评价(" + result.getString("eval_total") + ")");
            mBtnAllEvaluation.setText("全部点评晒单(" + result.getString("eval_total") + ")");

            // Only the single newest review ("eval_new") is added. A missing field throws,
            // skipping the rest, but the tags set above stay shown.
            JSONObject jsonObjectEN = result.getJSONObject("eval_new");
            BabyEvaluation babyEvaluation = new BabyEvaluation();
            babyEvaluation.setAvatar(jsonObjectEN.getString("avatar"));
            babyEvaluation.setEval_imgs(jsonObjectEN.getString("eval_imgs"));
            babyEvaluation.setEval_time(jsonObjectEN.getString("eval_time"));
            babyEvaluation.setRealname(jsonObjectEN.getString("realname"));
            babyEvaluation.setEval_text(jsonObjectEN.getString("eval_text"));
            babyEvaluation.setU_id(jsonObjectEN.getString("u_id"));
            babyEvaluation.setSimilarity_score(jsonObjectEN.getInt("similarity_score"));
            evaluationList.add(babyEvaluation);

            pin_jia_adapter.upData(evaluationList);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Cart item ids returned by the buy-now cart add, read by goPay and passed on to the order
     * screen.
     */
    private String ids;

    /**
     * 购买跳转到订单
     */
    public void getBuyAddCar() {
        // Reuses the cart-add endpoint with a quantity of one, then goes on to checkout only when
        // statusCode is "200".
        String url = "/chart/api/add";
        JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(url),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.i("info", "---------->添加商品到购物车：" + response.toString());
                        try {
                            // The server message is toasted before any check, and "result" is read
                            // before the status check, so a response without a "result" object
                            // throws and goPay is not called.
                            ToastUtil.toast(ProductDetailActivity.this, response.getString("message"));
                            JSONObject result = response.getJSONObject("result");
                            if (response.getString("statusCode").equals("200")) {
                                ids = result.getString("ids");
                                goPay();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i("info", "---------->添加商品到购物车错误请求：" + error.getMessage());
            }
        }, getGoCarMap());
        SingleRequestQueue.getInstance(this).add(request);
    }

    /**
     * 添加商品到购物车的Map
     */
    public Map<String, String> getGoCarMap() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", SharedPfUtils.getDatas(ProductDetailActivity.this, "user_login_file", 0, "id"));
        map.put("gid", extId);
        map.put("num", 1 + "");
        map.put("token", SharedPfUtils.getDatas(ProductDetailActivity.this, "user_login_file", 0, "token"));
        return map;
    }

    /**
     * 跳转到订单
     */
    public void goPay() {
        // Sends the stored ids and token to the calculate endpoint, and on statusCode "200" opens
        // MyCfOrderActivity with the ids in the bundle.
        String url = "/chart/api/calculate";
        Map<String, String> map = new HashMap<>();
        map.put("ids", ids);
        map.put("token", SharedPfUtils.getDatas(ProductDetailActivity.this, "user_login_file", 0, "token"));
        JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(url),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.i("info", "---------->结算：" + response.toString());
                        try {
                            ToastUtil.toast(ProductDetailActivity.this, response.getString("message"));
                            if (response.getString("statusCode").equals("200")) {
                                Bundle bundle = new Bundle();
                                if (ids != null) {
                                    bundle.putString("ids", ids);
                                }
                                UIControler.intentActivity(ProductDetailActivity.this, MyCfOrderActivity.class, bundle, false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The checkout response is also passed to setUpData, which adds tags and a
                        // review only when it carries result.tags and result.eval_new; otherwise
                        // the JSONException is caught there.
                        setUpData(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i("info", "---------->结算错误请求：" + error.getMessage());
                // Unlike the other requests, a checkout failure also shows a network-error toast
                // to the user.
                ToastUtil.toast(ProductDetailActivity.this, "网络异常");
            }
        }, map);
        SingleRequestQueue.getInstance(this).add(request);
    }

}

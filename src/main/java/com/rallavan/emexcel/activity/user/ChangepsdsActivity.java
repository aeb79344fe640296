/*
 * Lets a signed-in user edit one saved delivery address, picked by the int "id" inside the
 * intent's "Bundle" extra. Each time the screen starts, it posts that id to the address info
 * endpoint and fills the contact name and phone from the parsed reply. Province, city and district
 * are chosen from dialogs backed by a local database opened through ProvinceDBManager. The chosen
 * names and the name-to-code maps built along the way are shared fields that link the three lists.
 * Saving runs verify() first, then posts the form with the stored uid and token; on success it
 * shows a toast and closes the screen.
 */
package com.rallavan.emexcel.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.bean.ChangepsdBean;
import com.rallavan.emexcel.bean.SinginBean;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.db.ProvinceDBManager;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.LoginUtil;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.library.utils.LogUtil;
import com.rallavan.library.utils.StringUtils;
import com.rallavan.library.utils.ToastUtil;
import com.rallavan.library.utils.ValidateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangepsdsActivity extends AppBaseActivity implements View.OnClickListener{

    /**
     * Replaced by parseJson on each successful info reply; only its contacts and phone reach the
     * form.
     */
    private SinginBean  addressBean;
    private FrameLayout msave;
    /**
     * Sent as "id" in both the info request and the update request.
     */
    private int addressId;
    private EditText mPhone,mLinkman,mDetailsAddress;
    private List<ChangepsdBean> beans;
    private TextView mProvince,mCity,mDistrict;
    /**
     * Chosen names, null until picked in a dialog. onClick uses null here to refuse a lower level
     * before its parent is chosen, and verify() rejects them when empty.
     */
    private String mProvinceStr,mCityStr,mDistrictStr;
    /**
     * Items shown in the dialogs. mProvinceList stays null until the first province tap. The city
     * and district lists are assigned a new list at the start of each load, so a level with no
     * rows yields an empty list, not null.
     */
    private List<String> mProvinceList,mCityList,mDistrictList;
    /**
     * 选择省市区静态常量
     */
    private static final int PROVINCE = 1;
    private static final int CITY = 2;
    private static final int DISTRICT = 3;
    private SQLiteDatabase db;
    /**
     * Static so that the manager created in getProvince is reused by getCityByProvince and
     * getDistrictByCity. Those two only call openDatabase on it, so they depend on getProvince
     * having run first, which the dialog order ensures.
     */
    private static ProvinceDBManager dbm;
    /**
     * provinceMap gives the code used to query cities, and cityMap gives the code used to query
     * districts. Keys are the trimmed names, so two rows with the same name keep only the later
     * code.
     */
    private Map<String,String>provinceMap,cityMap;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_changepsd_layout);
        mLeftImage = (ImageButton)findViewById(R.id.left);
        mCenterText = (TextView) findViewById(R.id.center);
        mLinkman=(EditText)findViewById(R.id.consignee);
        mPhone=(EditText)findViewById(R.id.phone);
        mDetailsAddress=(EditText)findViewById(R.id.details_address);
        mProvince=(TextView)findViewById(R.id.province);
        mCity=(TextView)findViewById(R.id.city);
        mDistrict=(TextView)findViewById(R.id.district);
        msave=(FrameLayout) findViewById(R.id.save);

    }

    @Override
    protected void initVariables() {
        mLeftImage.setOnClickListener(this);
        mLeftImage.setImageResource(R.drawable.ic_left);
        mCenterText.setText("修改收货地址");
        mProvince.setOnClickListener(this);
        mCity.setOnClickListener(this);
        mDistrict.setOnClickListener(this);
        msave.setOnClickListener(this);
        addressBean = new SinginBean();
        // The launching intent must carry this bundle, or the next line throws; a missing "id" key
        // yields 0 from getInt.
        Bundle bundle = getIntent().getBundleExtra("Bundle");
        addressId = bundle.getInt("id");

    }

    @Override
    protected void loadData() {
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Because the fetch happens in onStart rather than loadData, it is sent again each time
        // the screen returns to the foreground, refilling the contact name and phone from the
        // server.
        getAddressInfo();
    }
    private void getAddressInfo() {
        final AlertDialog dialog= LoadingDiaLog.createLoadingDialog(this,"正在加载地址中。");
        String uri="/address/api/user/info";
        // The body holds only the address id from getAddressInfoMap; the loading dialog is
        // dismissed on both the reply and the error path.
        JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getAuthUrl(uri),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.dismiss();
                        // The not-logged-in check comes before parsing so that the login screen
                        // opens instead. Only contacts and phone are copied from the bean, so the
                        // region and detail must still be picked and typed before verify() passes.
                        if(HttpStatusUtil.isNotLogin(ChangepsdsActivity.this, response)){
                            LoginUtil.goLogin(ChangepsdsActivity.this);
                        }else if(parseJson(response)){

                            mLinkman.setText(addressBean.getContacts());
                            mPhone.setText(addressBean.getPhone());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                    }
                },getAddressInfoMap());
        SingleRequestQueue.getInstance(this).add(request);
    }
    /**
     * Returns true only when the status is a success and "result" is a JSON object. Only then is
     * addressBean replaced; otherwise the previous bean is kept.
     */
    private boolean parseJson(JSONObject response){
        if(!HttpStatusUtil.isSucceed(this, response)){
            return false;
        }
        JSONObject result=null;
        try
        {
            result=response.getJSONObject("result");
            // The org.json object is turned back into text so that fastjson can bind its keys onto
            // SinginBean; addressBean is assigned only after both steps succeed.
            addressBean = JSON.parseObject(result.toString(), SinginBean.class);
            return true;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return false;
    }
    private Map<String,String> getAddressInfoMap() {
        Map<String,String> map=new HashMap<>();
        map.put("id",String.valueOf(addressId));
        LogUtil.i("添加个人收货地址的",String.valueOf(addressId));
        return map;
    }

    private void saveAddress(){
        final AlertDialog dialog =LoadingDiaLog.createLoadingDialog(this, "修改收获地址中。。");
        String uri ="/address/api/user/update";
        // Posts the current form from getmap() to the update endpoint, with the same auth URL and
        // not-logged-in handling as getAddressInfo.
        JsonObjectPostRequest request= new JsonObjectPostRequest(RequestUtil.getAuthUrl(uri),
        new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                if(HttpStatusUtil.isNotLogin(ChangepsdsActivity.this, response)){
                    LoginUtil.goLogin(ChangepsdsActivity.this);
                }else if (HttpStatusUtil.isSucceed(ChangepsdsActivity.this,response)){
                    ToastUtil.toast(ChangepsdsActivity.this,"修改收货地址成功");
                    ((Activity)getContext()).finish();

                }
            }
        },
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
            }
            },getmap());

        SingleRequestQueue.getInstance(this).add(request);
    }
    /**
     *
     * 拼接接口参数
     */
    private Map<String,String> getmap() {
        Map<String,String> map=new HashMap<>();
        // uid and token are read from the "user_login_file" preferences. The other values are read
        // from the form when save is tapped, after verify() has checked them.
        map.put("uid", SharedPfUtils.getDatas(this,"user_login_file",0,"id"));
        map.put("id",String.valueOf(addressId));
        map.put("token",SharedPfUtils.getDatas(this,"user_login_file",0,"token"));
        map.put("contacts",mLinkman.getText().toString());
        map.put("phone",mPhone.getText().toString());
        // The region is sent as names, not as the codes held in provinceMap and cityMap, and the
        // district goes under the key "area".
        map.put("province",mProvinceStr);
        map.put("city",mCityStr);
        map.put("area",mDistrictStr);
        map.put("detail",mDetailsAddress.getText().toString());
        return map;
    }
    /**
     *
     * 验证提交信息
     */
    private boolean verify() {
        // Checks run in the order contact, province, city, district, detail, phone, and only the
        // first failure is toasted. For example, an empty contact with no province set shows only
        // the contact prompt.
        String linkman = mLinkman.getText().toString();
        if (StringUtils.isEmpty(linkman)) {
            ToastUtil.toast(this, "请输入联系人");
        } else {

            if(StringUtils.isEmpty(mProvinceStr)) {
                ToastUtil.toast(this,"请选择省份");
            }else if(StringUtils.isEmpty(mCityStr)){
                ToastUtil.toast(this,"请选择市");
            }else if(StringUtils.isEmpty(mDistrictStr)){
                ToastUtil.toast(this,"请选择区/县");
            }else {
                String detailsAddress = mDetailsAddress.getText().toString();
                if (StringUtils.isEmpty(detailsAddress)) {
                    ToastUtil.toast(this, "请输入详细地址");
                } else {
                    String phone = mPhone.getText().toString();
                    if (StringUtils.isEmpty(phone)) {
                        ToastUtil.toast(this, "手机号不能为空");
                    } else if (!ValidateUtils.isPhone(phone)) {
                        ToastUtil.toast(this, "请输入正确格式的手机号");
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.province:
                // The province list is read from the database on the first tap only and reused
                // after that.
                if(mProvinceList==null){
                    getProvince();
                }
                alertProvince(mProvinceList.toArray(new String[mProvinceList.size()]),PROVINCE);
                break;
            case R.id.city:
                // mCityList is built whenever a province is picked, so a non-null province means
                // the list exists, although it may be empty.
                if(mProvinceStr==null) {
                    ToastUtil.toast(this, "请先选择省份");
                }else {
                    alertProvince(mCityList.toArray(new String[mCityList.size()]), CITY);
                }
                break;
            case R.id.district:
                // Every path that sets mCityStr also loads districts right after, so mDistrictList
                // exists once a city is set.
                if(mProvinceStr==null){
                    ToastUtil.toast(this,"请先选择省份");
                }else if(mCityStr==null){
                    ToastUtil.toast(this,"请先选择市");
                }else {
                    alertProvince(mDistrictList.toArray(new String[mDistrictList.size()]), DISTRICT);
                }
                break;
            case R.id.save:
                // The update is posted only after verify() passes, so it never sends an empty
                // province, city or district.
                if(verify()){
                    saveAddress();
                }
                break;

            case R.id.left:
                finish();
                break;
            default:
                break;

        }

    }
    /**
     * type chooses both the title and which field a tapped name is stored in; a type outside the
     * three constants gives an untitled dialog whose taps change nothing.
     */
    private void alertProvince(final String[] list, final int type) {
        AlertDialog.Builder listDia = new AlertDialog.Builder(this);
        switch (type){
            case PROVINCE:
                listDia.setTitle("请选择省份");
                break;
            case CITY:
                listDia.setTitle("请选择市");
                break;
            case DISTRICT:
                listDia.setTitle("请选择区/县");
                break;
        }
        listDia.setItems(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (type){
                    case PROVINCE:
                        mProvinceStr=list[which];
                        mProvince.setText(mProvinceStr);
                        // Picking a province cascades: its cities are loaded, the first city is
                        // selected, then that city's districts are loaded and the first district
                        // is selected. This keeps all three levels set and consistent, so verify()
                        // can pass without opening the other lists. A level with no rows is left
                        // unset, so verify() asks for it.
                        getCityByProvince(provinceMap.get(mProvinceStr));
                        //获取对应省里的第一个市
                        mCityStr=mCityList.isEmpty()?null:mCityList.get(0);
                        mCity.setText(mCityStr);
                        getDistrictByCity(cityMap.get(mCityStr));
                        mDistrictStr=mDistrictList.isEmpty()?null:mDistrictList.get(0);
                        mDistrict.setText(mDistrictStr);
                        break;
                    case CITY:
                        // Picking a city replaces the district with that city's first district, so
                        // a district chosen for an earlier city is never kept.
                        mCityStr=list[which];
                        mCity.setText(mCityStr);
                        getDistrictByCity(cityMap.get(mCityStr));
                        mDistrictStr=mDistrictList.isEmpty()?null:mDistrictList.get(0);
                        mDistrict.setText(mDistrictStr);
                        break;
                    case DISTRICT:
                        mDistrictStr=list[which];
                        mDistrict.setText(mDistrictStr);
                        break;
                }
            }
        });
        listDia.create().show();
    }
    private void getProvince(){
        // Creates the shared manager reused by the city and district loaders. Each call rebuilds
        // the list and map from scratch.
        dbm = new ProvinceDBManager(this);
        dbm.openDatabase();
        db = dbm.getDatabase();
        mProvinceList =new ArrayList<>();
        provinceMap=new HashMap<>();
        Cursor cursor = null;
        try {
            String sql="select * from province";
            cursor=db.rawQuery(sql,null);
            // moveToFirst is false on an empty table, which leaves both collections empty and the
            // dialog with no items. Otherwise every row is read once: earlier rows advance the
            // cursor, and the last row ends the loop.
            if(cursor.moveToFirst()){
                while(true){
                    if (cursor.isLast()){
                        String pcode=cursor.getString(cursor.getColumnIndex("code"));
                        // The name is the blob at column index 2, decoded as GBK and trimmed; the
                        // code comes from the "code" column.
                        byte[]pro = cursor.getBlob(2);
                        String province=new String(pro, "gbk").trim();
                        mProvinceList.add(province);
                        provinceMap.put(province,pcode);
                        // Returning from inside try still runs finally, which closes the cursor,
                        // the database and the manager.
                        return;
                    }else{
                        String pcode=cursor.getString(cursor.getColumnIndex("code"));
                        byte[] pro=cursor.getBlob(2);
                        String province=new String(pro,"gbk").trim();
                        mProvinceList.add(province);
                        provinceMap.put(province,pcode);
                        cursor.moveToNext();
                    }
                }
            }
        }catch (Exception e){
        }finally {
            // The closes have their own try, so a failure here, such as a null cursor after
            // rawQuery threw, is only printed. Any rows read before an error stay in the list.
            try {
                cursor.close();
                db.close();
                dbm.closeDatabase();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * proCode is the province's code from provinceMap. City rows with a matching pcode are added
     * in cursor order, so index 0 is the city that the province cascade selects.
     */
    private void getCityByProvince(String proCode){
        dbm.openDatabase();
        db=dbm.getDatabase();
        mCityList=new ArrayList<>();
        cityMap=new HashMap<>();
        Cursor cursor = null;
        try {
            String sql="select * from city where pcode=?";
            cursor=db.rawQuery(sql,new String[]{proCode});
            if(cursor.moveToFirst()){
                while(true){
                    if(cursor.isLast()){
                        String ccode=cursor.getString(cursor.getColumnIndex("code"));
                        byte[]cit=cursor.getBlob(2);
                        String city=new String(cit,"gbk").trim();
                        mCityList.add(city);
                        cityMap.put(city,ccode);
                        // break instead of return, so execution continues past finally to the
                        // closing calls below.
                        break;
                    }else{
                        String ccode=cursor.getString(cursor.getColumnIndex("code"));
                        byte[]cit=cursor.getBlob(2);
                        String city=new String(cit,"gbk").trim();
                        mCityList.add(city);
                        cityMap.put(city,ccode);
                        cursor.moveToNext();
                    }
                }
            }else{
                // With no matching rows, mCityList stays empty and the cascade leaves the city
                // unset; finally still closes the cursor and database.
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try {
                cursor.close();
                db.close();
                dbm.closeDatabase();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        dbm.closeDatabase();
        db.close();
    }
    /**
     * Same read pattern as getCityByProvince, keyed by the city code from cityMap. Only names are
     * kept, because districts are the last level and need no code map.
     */
    private void getDistrictByCity(String ccode){
        dbm.openDatabase();
        db=dbm.getDatabase();
        mDistrictList=new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql="select * from district where pcode=?";
            cursor=db.rawQuery(sql,new String[]{ccode});
            if(cursor.moveToFirst()){
                while(true){
                    // The last row ends the loop, and earlier rows advance the cursor, so each
                    // district is added once, in cursor order.
                    if(cursor.isLast()){
                        byte[] dis=cursor.getBlob(2);
                        String district=new String(dis,"gbk").trim();
                        mDistrictList.add(district);
                        break;
                    }else{
                        byte[]dis=cursor.getBlob(2);
                        String district=new String(dis,"gbk").trim();
                        mDistrictList.add(district);
                        cursor.moveToNext();
                    }
                }
            }else{
                return;
            }
        }catch (Exception e){
        }finally {
            try {

                cursor.close();
                db.close();
                dbm.closeDatabase();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        dbm.closeDatabase();
        db.close();
    }

}

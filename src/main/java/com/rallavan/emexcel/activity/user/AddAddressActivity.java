/*
 * Lets the user enter a new delivery address and posts it to the server. Province, city and
 * district are picked from list dialogs filled from a local SQLite database. getProvince loads
 * provinces on the first province tap. Each later pick in alertProvince reloads the lower levels
 * through getCityByProvince and getDistrictByCity, which look up rows by the parent's code kept in
 * provinceMap and cityMap. The chosen names sit in mProvinceStr, mCityStr and mDistrictStr. On
 * save, verify checks the form and saveAddress sends it with the stored login id and token,
 * closing the screen on success.
 */
package com.rallavan.emexcel.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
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

import org.json.JSONObject;

public class AddAddressActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Dialog kinds passed to alertProvince; they choose the dialog title and which selection
     * fields a pick updates.
     */
    private static final int PROVINCE = 1;
    private static final int CITY = 2;
    private static final int DISTRICT = 3;

    private TextView mProvince;
    private TextView mCity;
    private TextView mDistrict;
    private EditText mLinkman;
    private EditText mPhone;
    private EditText mDetailsAddress;
    private Button mRight;
    private FrameLayout msave;

    /**
     * Names shown in the three pick dialogs, in query order; the city and district lists are
     * rebuilt on each higher-level pick.
     */
    private List<String> mProvinceList;
    private List<String> mCityList;
    private List<String> mDistrictList;

    /**
     * Current selections sent to the server; they are null until picked, and the city and district
     * taps check them to force top-down choosing.
     */
    private String mProvinceStr;
    private String mCityStr;
    private String mDistrictStr;

    /**
     * Name-to-code lookups that turn a picked province or city name into the pcode filter for the
     * next query. Names are the keys, so if two rows share a trimmed name, the later row's code
     * wins.
     */
    private Map<String, String> provinceMap;
    private Map<String, String> cityMap;
    /**
     * Static, so it is shared across instances; getProvince creates it and the city and district
     * queries reuse it, so they rely on provinces having been loaded first.
     */
    private static ProvinceDBManager dbm;
    private SQLiteDatabase db;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_add_address_layout);
        // mLeftImage and mCenterText are not declared here, so they come from AppBaseActivity.
        mLeftImage = (ImageButton) findViewById(R.id.left);
        mCenterText = (TextView) findViewById(R.id.center);
        mLinkman= (EditText) findViewById(R.id.consignee);
        mPhone= (EditText) findViewById(R.id.phone);
        mDetailsAddress= (EditText) findViewById(R.id.details_address);
        mProvince= (TextView) findViewById(R.id.province);
        mCity= (TextView) findViewById(R.id.city);
        mDistrict= (TextView) findViewById(R.id.district);
        msave= (FrameLayout) findViewById(R.id.save);
    }

    @Override
    protected void initVariables() {
        mLeftImage.setOnClickListener(this);
        mLeftImage.setImageResource(R.drawable.ic_left);
        mCenterText.setText("新建地址管理");

        mProvince.setOnClickListener(this);
        mCity.setOnClickListener(this);
        mDistrict.setOnClickListener(this);
        msave.setOnClickListener(this);



    }

    @Override
    protected void loadData() {

    }

    /**在服务器保存收货地址*/
    private void saveAddress() {
        // The loading dialog is dismissed in both the success and error callbacks, so it closes
        // whether or not the request gets an answer.
        final AlertDialog dialog= LoadingDiaLog.createLoadingDialog(this,"增加收获地址中。。");
        String uri="/address/api/user/add";
        // The body is the map built by getmap when the request is created, so the field values are
        // read once, at save time.
        JsonObjectPostRequest request=new JsonObjectPostRequest(RequestUtil.getAuthUrl(uri), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                LogUtil.i("增加收获地址返回的数据",response.toString());
                // A not-logged-in answer sends the user to login; any other non-success answer
                // only closes the dialog and leaves the form open for another try.
                if (HttpStatusUtil.isNotLogin(AddAddressActivity.this,response)) {
                    LoginUtil.goLogin(AddAddressActivity.this);
                }
                else if (HttpStatusUtil.isSucceed(AddAddressActivity.this,response)) {
                    // On success the activity finishes and returns to the screen that opened it;
                    // AddressActivity reloads its list in onStart.
                    ToastUtil.toast(AddAddressActivity.this, "增加收货地址成功");
                    ((Activity)getContext()).finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
            }
        },getmap());
        SingleRequestQueue.getInstance(this).add(request);


    }

    /**
     * Builds the POST body from the login id and token read from the user_login_file preferences,
     * plus the form fields. The area key carries the district name, and the region fields hold
     * decoded names, not database codes.
     */
    private Map<String,String>getmap(){
        Map<String,String>map=new HashMap<>();
        map.put("uid",SharedPfUtils.getDatas(this,"user_login_file",0,"id"));
        map.put("token",SharedPfUtils.getDatas(this,"user_login_file",0,"token"));
        map.put("contacts",mLinkman.getText().toString());
        map.put("phone", mPhone.getText().toString());
        map.put("province",mProvinceStr);
        map.put("city", mCityStr);
        map.put("area",mDistrictStr);
        map.put("detail", mDetailsAddress.getText().toString());
        return map;
    }

    /**数据验证*/
    private boolean verify() {
        // Checks run in the order contact, province, city, district, detail, then phone; the first
        // failure shows one toast and returns false, so only one problem is reported per tap.
        String linkman=mLinkman.getText().toString();
        if (StringUtils.isEmpty(linkman)) {
            ToastUtil.toast(this,"请输入联系人");
            return false;
        }
        if (StringUtils.isEmpty(mProvinceStr)) {
            ToastUtil.toast(this,"请选择省份");
            return false;
        }
        if (StringUtils.isEmpty(mCityStr)) {
            ToastUtil.toast(this,"请选择市");
            return false;
        }
        if (StringUtils.isEmpty(mDistrictStr)) {
            ToastUtil.toast(this,"请选择区/县");
            return false;
        }
        String detailsAddress=mDetailsAddress.getText().toString();
        if (StringUtils.isEmpty(detailsAddress)){
            ToastUtil.toast(this,"请输入详细地址");
            return false;
        }
        String phone=mPhone.getText().toString();
        if (StringUtils.isEmpty(phone)){
            ToastUtil.toast(this,"手机号不能为空");
            return false;
        }
        // The format check comes after the emptiness check, so an empty number gets its own
        // message.
        if (!ValidateUtils.isPhone(phone)){
            ToastUtil.toast(this,"请输入正确格式的手机号");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.province:
                // Provinces are read from the database only while mProvinceList is null; later
                // taps reuse the cached list.
                if (mProvinceList==null) {
                    getProvince();
                }
                alertProvince(mProvinceList.toArray(new String[mProvinceList.size()]),PROVINCE);
                break;
            case R.id.city:
                // mCityList is only filled by a province pick, so the city dialog first requires a
                // province.
                if (mProvinceStr==null) {
                    ToastUtil.toast(this,"请先选择省份");
                    return;
                }
                alertProvince(mCityList.toArray(new String[mCityList.size()]),CITY);
                break;
            case R.id.district:
                // The district dialog needs both higher levels, and each missing one gets its own
                // prompt.
                if (mProvinceStr==null) {
                    ToastUtil.toast(this,"请先选择省份");
                    return;
                }
                if (mCityStr==null) {
                    ToastUtil.toast(this,"请先选择市");
                    return;
                }
                alertProvince(mDistrictList.toArray(new String[mDistrictList.size()]),DISTRICT);
                break;
            case R.id.save:
                if (verify()) {
                    saveAddress();
                }

                break;
            case R.id.left:
                finish();
                break;

        }
    }

    /**
     * Shows a list dialog of the given names. type chooses the title and which fields the pick
     * updates, and the captured list turns the tapped index back into a name.
     */
    private void alertProvince(final String[] list, final int type) {
        AlertDialog.Builder listDia=new AlertDialog.Builder(this);
        switch (type) {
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
                switch (type) {
                    case PROVINCE:
                        // Picking a province resets city to that province's first city, and
                        // district to that city's first district, so the three fields never mix
                        // levels. A level with no rows is left unset, so verify() asks for it.
                        mProvinceStr=list[which];
                        mProvince.setText(mProvinceStr);
                        getCityByProvince(provinceMap.get(mProvinceStr));
                        mCityStr=mCityList.isEmpty()?null:mCityList.get(0);
                        mCity.setText(mCityStr);
                        getDistrictByCity(cityMap.get(mCityStr));
                        mDistrictStr=mDistrictList.isEmpty()?null:mDistrictList.get(0);
                        mDistrict.setText(mDistrictStr);
                        break;
                    case CITY:
                        // Picking a city keeps the province but resets the district to the new
                        // city's first district.
                        mCityStr=list[which];
                        mCity.setText(mCityStr);
                        getDistrictByCity(cityMap.get(mCityStr));
                        mDistrictStr=mDistrictList.isEmpty()?null:mDistrictList.get(0);
                        mDistrict.setText(mDistrictStr);
                        break;
                    case DISTRICT:
                        // A district pick changes only that field.
                        mDistrictStr=list[which];
                        mDistrict.setText(mDistrictStr);
                        break;

                }
            }
        });
        listDia.create().show();
    }

    /**
     * Opens the region database and reads every province row into mProvinceList and provinceMap.
     * The loop stops at the last row, and the block after it reads that final row. A one-row table
     * therefore still gives one entry, and an empty table leaves both empty.
     */
    private void getProvince() {
        dbm=new ProvinceDBManager(this);
        dbm.openDatabase();
        db=dbm.getDatabase();

        mProvinceList=new ArrayList<>();
        provinceMap=new HashMap<>();
        String sql="select * from province";
        String ignCode="";
        Cursor cursor=null;
        try {
            cursor=db.rawQuery(sql,null);
            if (cursor.moveToFirst()) {
                while (!cursor.isLast()) {
                    ignCode=cursor.getString(cursor.getColumnIndex("code"));
                    // Column 2 holds the name as GBK-encoded bytes; the decoded, trimmed text is
                    // both the shown label and the map key.
                    byte[] buf=cursor.getBlob(2);
                    String ignName=new String(buf,"gbk").trim();
                    mProvinceList.add(ignName);
                    provinceMap.put(ignName,ignCode);
                    cursor.moveToNext();
                }
                ignCode=cursor.getString(cursor.getColumnIndex("code"));
                byte[] buf=cursor.getBlob(2);
                String ignName=new String(buf,"gbk").trim();
                mProvinceList.add(ignName);
                provinceMap.put(ignName,ignCode);
            }
        } catch (Exception e) {

        } finally {
            // The cursor, database and manager are closed after each load, and the city and
            // district queries reopen them through dbm.
            try {
                cursor.close();
                db.close();
                dbm.closeDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Replaces mCityList and cityMap with the cities whose pcode equals the given province code,
     * using the same read-until-last-row pattern as getProvince. With no matching row both stay
     * empty, and the caller leaves the city unset.
     */
    private void getCityByProvince(String proCode) {
            dbm.openDatabase();
        db=dbm.getDatabase();
        mCityList=new ArrayList<>();
        cityMap=new HashMap<>();
        String sql="select * from city where pcode=?";
        String ignCode="";
        Cursor cursor=null;
        try {
            cursor=db.rawQuery(sql,new String[]{proCode});
            if (cursor.moveToFirst()) {
                while (!cursor.isLast()) {
                    ignCode=cursor.getString(cursor.getColumnIndex("code"));
                    byte[] buf=cursor.getBlob(2);
                    String ignName=new String(buf,"gbk").trim();
                    mCityList.add(ignName);
                    cityMap.put(ignName,ignCode);
                    cursor.moveToNext();
                }
                ignCode=cursor.getString(cursor.getColumnIndex("code"));
                byte[] buf=cursor.getBlob(2);
                String ignName=new String(buf,"gbk").trim();
                mCityList.add(ignName);
                cityMap.put(ignName,ignCode);
            } else {
                // The return still runs the finally block, so the cursor and database are closed
                // on this path too.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                cursor.close();
                db.close();
                dbm.closeDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        dbm.closeDatabase();
        db.close();
    }

    /**
     * Fills mDistrictList with the names of districts whose pcode equals the city code. No code
     * map is kept, because districts are the last level and only the name is sent.
     */
    private void getDistrictByCity(String pcode) {
        dbm.openDatabase();
        db=dbm.getDatabase();
        mDistrictList=new ArrayList<>();
        String sql="select * from district where pcode=?";
        Cursor cursor=null;
        try {
            cursor=db.rawQuery(sql,new String[]{pcode});
            if (cursor.moveToFirst()) {
                while (!cursor.isLast()) {
                    byte[] buf=cursor.getBlob(2);
                    String ignName=new String(buf,"gbk").trim();
                    mDistrictList.add(ignName);
                    cursor.moveToNext();
                }
                byte[] buf=cursor.getBlob(2);
                String ignName=new String(buf,"gbk").trim();
                mDistrictList.add(ignName);
            } else {
                return;
            }
        } catch (Exception e) {
        } finally {
            try {
                cursor.close();
                db.close();
                dbm.closeDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        dbm.closeDatabase();
        db.close();
    }
}

/*
 * Backs the shopping-cart list. Each row shows one MyCartBean with a quantity, a select toggle, a
 * delete button and a field for the gold to spend on that row. The quantity and delete buttons
 * post to the cart endpoints and change the bean or the list once the server reports success. The
 * gold field is clamped to at most price times quantity and at most the gold left after the other
 * checked rows. Changes to checks, quantities or gold end in Cul and the CallbackGold, which push
 * running totals to the listeners the host sets. clickPosition, set by the focused gold field,
 * decides which row's typing may write gold.
 */
package com.rallavan.emexcel.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.goods.ProductDetailActivity;
import com.rallavan.emexcel.activity.user.LoginActivity;
import com.rallavan.emexcel.adapter.THBaseAdapter;
import com.rallavan.emexcel.bean.MyCartBean;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.CustomLinearLayout;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.emexcel.uicontroller.UIControler;
import com.rallavan.library.ui.CircleImage;
import com.rallavan.library.utils.LogUtil;
import com.rallavan.library.utils.StringUtils;
import com.rallavan.library.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getList() is the live row list; every method here reads it and mutates it in place by position.
 */
public class BuyCarRAdapter extends THBaseAdapter<MyCartBean> {

	/**
	 * Receives the summed gold of the checked rows as text. Every call site checks it for null, so
	 * it may stay unset.
	 */
	private CallbackGold cbbackGold;
	/**
	 * True only while a clamp method runs its own setText. A nested clamp reached through a
	 * still-attached watcher then stores the value without setting the text a second time.
	 */
	private boolean isChanged = false;
	/**
	 * Holds one row's gold while Cul builds its id_gold list. Being static, it is shared by all
	 * instances.
	 */
	private static String str = "0";
	/**
	 * Position of the row whose gold field has focus, or -1. getInputGodeNumber writes gold only
	 * for this row, so text changes on other rows' fields leave their beans alone.
	 */
	private int clickPosition = -1;
	private List<Boolean> mListType;
	/**
	 * Given a row id on every pass of Cul's row loop. It is called without a null check whenever
	 * any row is checked.
	 */
	private CallId cId;
	/**
	 * Receives the price total, the gold total and the id_gold list from Cul. It must be set
	 * before Cul runs, because it is called without a null check.
	 */
	private MyCallback mcallback;
	/**
	 * Told when a delete reply leaves the list empty. It is called without a null check.
	 */
	private BuyCarFragment.ShowInterface mShowInterface;
	private int times = 0;
	private static final int CLICK = 1;
	private int type;
	private SparseArray<String> listInputGold = new SparseArray<String>();

	public CallId getcId() {
		return cId;
	}

	public void setcId(CallId cId) {
		this.cId = cId;
	}

	public interface CallId {
		public void cbId(String id);
	}

	public CallbackGold getCbGold() {
		return cbbackGold;
	}

	public void setCbGold(CallbackGold cbGold) {
		cbbackGold = cbGold;
	}

	/**
	 * cid is the comma-terminated list of "id_gold" pairs for the checked rows, for example
	 * "12_5,15_0,".
	 */
	public interface MyCallback {
		public void fetData(double clickPrice, int gold, String cid);
	}

	public void setCallback(MyCallback mcallback) {
		this.mcallback = mcallback;
	}

	public CallbackGold getCallbackGold() {
		return cbbackGold;
	}

	public interface CallbackGold {
		public void gold(String gold);
	}

	/**
	 * Deletes one cart row on the server. The bean and position are fixed when getView binds the
	 * row.
	 */
	class deleteLister implements View.OnClickListener {
		private MyCartBean myCartBean;
		private int position;

		public deleteLister(MyCartBean myCartBean, int position) {
			super();
			this.myCartBean = myCartBean;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			LogUtil.e("info", "----------删除成功position--" + position);
			Map<String, String> map = new HashMap<>();
			// uid and token are read from the saved login file, and every cart request in this
			// adapter sends them.
			map.put("uid",SharedPfUtils.getDatas(getContext(), "user_login_file", 0, "id"));
			map.put("token",SharedPfUtils.getDatas(getContext(), "user_login_file", 0, "token"));
			map.put("gid", myCartBean.getGid());
			// The loading dialog is dismissed on both the success path and the error path.
			final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(
					getContext(), "正在删除");
			String url = "/chart/api/delete";
			JsonObjectPostRequest jsonR = new JsonObjectPostRequest(RequestUtil.getRequestUrl(url), new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							dialog.dismiss();
							LogUtil.e("info", "----------删除成功position--"+ position);
							if (HttpStatusUtil.isSucceed(getContext(),response)) {
								// position was captured when getView ran, so it indexes the list as
								// it stood then. The row goes only once the server has deleted it.
								getList().get(position).setInputGold("0");
								getList().remove(position);
								ToastUtil.toast(getContext(), "删除成功");
								notifyDataSetChanged();
								LogUtil.e("info", "----------删除成功--");

								// Gold and totals are recomputed from the shortened list, so the
								// removed row no longer counts.
								if (cbbackGold != null) {
									cbbackGold.gold(String.valueOf(CulGold(getList())));
								}
								Cul(getList());
							}
							// This check runs after any reply that reaches onResponse, not only
							// after a successful one.
							if (getList().size() == 0) {
								mShowInterface.show();
							}
							if (mCarNum != null) {
								mCarNum.setNum(getList().size());
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On a network error the row stays and nothing is recomputed.
							dialog.dismiss();
						}
					}, map);
			SingleRequestQueue.getInstance(getContext()).add(jsonR);
		}

	}

	/**
	 * tag 1 adds one and tag 2 removes one. The field changes before the request is sent, and
	 * addGoogs can put the saved text back.
	 */
	class changeNumberListener implements View.OnClickListener {
		private EditText mEdtNum;
		private int tag;
		private MyCartBean myCartBean;
		private EditText edtEditTextGold;
		private int position;
		String nowGold;
		String nowNumber;

		public changeNumberListener(int tag, EditText mEdtNum,
				MyCartBean myCartBean, EditText edtEditTextGold, int position) {
			super();
			this.tag = tag;
			this.mEdtNum = mEdtNum;
			this.myCartBean = myCartBean;
			this.edtEditTextGold = edtEditTextGold;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (tag == 1) {
				nowNumber = mEdtNum.getText().toString();
				// An empty count becomes "1" and no request is sent.
				if (StringUtils.isEmpty(mEdtNum.getText().toString())) {
					mEdtNum.setText("1");
				} else {
					mEdtNum.setText(String.valueOf(Integer.parseInt(mEdtNum
							.getText().toString()) + 1));
					addGoogs(myCartBean, mEdtNum, nowNumber, "jia",
							edtEditTextGold, position);
				}
			} else if (tag == 2) {
				// Saves the count text before the decrement, so that addGoogs can restore it.
				nowGold = mEdtNum.getText().toString();
				if (StringUtils.isEmpty(mEdtNum.getText().toString())) {
					mEdtNum.setText("0");
				}
				// For example, "0" or an empty field ends as "0" with nothing sent. "3" becomes
				// "2" and sends num -1.
				if (Integer.parseInt(mEdtNum.getText().toString()) - 1 < 0) {
					mEdtNum.setText("0");
				} else {
					mEdtNum.setText(String.valueOf(Integer.parseInt(mEdtNum
							.getText().toString()) - 1));
					addGoogs(myCartBean, mEdtNum, nowGold, "jian",
							edtEditTextGold, position);
				}
			}
		}

	}

	/**
	 * Created once per inflated row view and stored as the view's tag. getView reuses it when a
	 * view is recycled.
	 */
	class ViewHolder {
		private TextView mUsername, mCpname, mCpdes, mCpirce, mOprice,mFlage;
		private CircleImage mAvater;
		private ImageView mCpimg, select;
		private ImageView add, reduce,delete;
		private EditText num;
        private EditText mDgold;
        private CustomLinearLayout customLiner_gold;
        private RelativeLayout relate;
        // The one gold watcher of this row view, pointed at the row it shows on each bind.
        private TextChangeListener watcher;

		public ViewHolder(View view) {
			this.mUsername = (TextView) view.findViewById(R.id.username);
			this.mCpname = (TextView) view.findViewById(R.id.cp_title);
			this.mCpdes = (TextView) view.findViewById(R.id.descripace);
			this.mCpirce = (TextView) view.findViewById(R.id.price);
			this.mOprice = (TextView) view.findViewById(R.id.price_yuanjia);
			this.num = (EditText) view.findViewById(R.id.num);
			this.select = (ImageView) view.findViewById(R.id.select);
			this.delete = (ImageView) view.findViewById(R.id.img_delete);
			this.reduce = (ImageView) view.findViewById(R.id.redu);
			this.add = (ImageView) view.findViewById(R.id.add);
			this.mAvater = (CircleImage) view.findViewById(R.id.avater);
			this.mCpimg = (ImageView) view.findViewById(R.id.cp_img);
            this.relate = (RelativeLayout) view.findViewById(R.id.relate);
            this.mFlage = (TextView) view.findViewById(R.id.flage);
            this.mDgold = (EditText) view.findViewById(R.id.Dgold);
            this.customLiner_gold =(CustomLinearLayout) view.findViewById(R.id.customLinearLayout_edt_gold);
		}
	}

	public BuyCarRAdapter(Context context, List<MyCartBean> datas) {
		super(context, datas);
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.item_mycart_lv_layout, parent, false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The listeners below capture bean and position, so each bind attaches fresh listeners for
		// the row now shown.
		final MyCartBean bean = getList().get(position);
		holder.mUsername.setText(bean.getUrealname());
		holder.mCpname.setText(bean.getGname());
		holder.mCpdes.setText(bean.getGdesc());

		holder.mCpirce.setText(bean.getGrePrice() + "￥");
		holder.mOprice.setText(bean.getGprice() + "￥");
		holder.mOprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.num.setText(bean.getNum());
		
		// A recycled row view still shows the gold of the row it held before, so the field takes
		// this row's gold, with its watcher off so the rebind is not taken as an entry.
		holder.mDgold.removeTextChangedListener(holder.watcher);
		holder.mDgold.setText("0".equals(bean.getInputGold()) ? "" : bean.getInputGold());
        // The icon is set on every bind because a recycled view still shows the previous row's
        // icon.
        if (bean.isCheck()) {
			holder.select
					.setBackgroundResource(R.drawable.ic_red_select);
		} else {
			holder.select.setBackgroundResource(R.drawable.ic_select);
		}
        // gflag 1 opens the product detail with the goods id as extId. gflag 2 only shows a toast,
        // and any other value does nothing.
        holder.relate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int gflag=Integer.parseInt(bean.getGflag());
				if(gflag==1){
				Bundle bundle = new Bundle();

				int gid=Integer.parseInt(bean.getGid());

				bundle.putString("extId",gid+"");

				UIControler.intentActivity(getContext(), ProductDetailActivity.class, bundle, false);
				}
				if(gflag==2){
					ToastUtil.toast(getContext(), bean.getGname()+"已经下架无法查看商品详情");
					
				}
				
				
			}
		});
		// Images load only when a path is present.
		if (!StringUtils.isEmpty(bean.getGimg())) {
			
			Picasso.with(getContext()).load(RequestUtil.getImgUrl(bean.getGimg())).resize(300, 180)
					.error(R.drawable.zhanwei_zheng).into(holder.mCpimg);
		}
		if (!StringUtils.isEmpty(bean.getUavatar())) {
			
			Picasso.with(getContext()).load(RequestUtil.getImgUrl(bean.getUavatar())).resize(300, 180)
					.into(holder.mAvater);
		}
		
		holder.delete.setOnClickListener(new deleteLister(bean, position));
		holder.add.setOnClickListener(new changeNumberListener(1, holder.num,
				bean, holder.mDgold,position));
		holder.reduce.setOnClickListener(new changeNumberListener(2, holder.num,
				bean, holder.mDgold,position));
		
		// The count cannot be typed, so it changes only through the add and reduce buttons and
		// their requests.
		holder.num.setFocusable(false);
	  final ViewHolder holder1 = holder;
	  // Focus marks this row as the one whose typing may set gold. Losing focus resets
	  // clickPosition to -1.
	  holder.mDgold.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					
					clickPosition = position;
	                 holder1.mDgold.requestFocus();
					type = CLICK;
				}else{
					
					clickPosition = -1;
				}
			}
	   });
	  
	 
	  // A new watcher bound to this position replaces the one removed above, so typing updates
	  // this row's bean.
	  holder.watcher = new TextChangeListener(position, holder.mDgold);
	  holder.mDgold.addTextChangedListener(holder.watcher);
	  
	  // Unchecking the focused row also clears its gold. Checking a row re-reads its field through
	  // getInputNumberGold, so the gold fits what the other checked rows leave. Cul and the gold
	  // callback then run in both cases.
	  holder.select.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			  if (bean.isCheck()) {
		        	 bean.setCheck(false);
		        	 holder1.select.setBackgroundResource(R.drawable.ic_select);
		        	if(position==clickPosition){
		        		getList().get(position).setInputGold("0");
		        		holder1.mDgold.setText("");
		        	}
		        	
		        	CulGold(getList());
		         }else{
		        	bean.setCheck(true);
		        	holder1.select.setBackgroundResource(R.drawable.ic_red_select);
		        	getInputNumberGold(holder1.mDgold, position);
		        	CulGold(getList());
		         }
		        Cul(getList());
				 if (cbbackGold != null) {
					cbbackGold.gold(String.valueOf(CulGold(getList())));
				}
		       
			
		}
	});
	  
	 
	  // Each bind pushes the current gold total, so the listener is refreshed as rows are drawn.
	  if (cbbackGold != null) {
		cbbackGold.gold(String.valueOf(CulGold(getList())));
	}
		return view;
	}
	

      //等号左边要在计算的那一行除外
	public int  CulGold2(int position,List<MyCartBean> datas){
		// The result is subtracted from the row's getGold() to give what the row may still use.
		// Null or empty gold counts as 0. For example, checked rows 0:"5", 1:"", 2:"7" with
		// position 2 give 5.
		String gold="0";
		int totalGold=0;
		for (int i = 0; i < datas.size(); i++) {
			MyCartBean bean=datas.get(i);
			if (bean.isCheck()) {
				
				if (i!=position) {
					
					if (bean.getInputGold() != null&&!"".equals(bean.getInputGold())) {
						gold = bean.getInputGold();
					}else{
						gold = "0";
					}
					
					if ((gold.equals("0"))||gold==null) {
						
					}else{
						
						totalGold = totalGold + Integer.parseInt(gold);
					}
					
				}
			}
		}
		
		return totalGold;
	}
	
	
	/**
	 * Only checked rows count. Unchecked rows keep their stored gold in the bean but add nothing
	 * to the sum.
	 */
	public int CulGold(List<MyCartBean> datas) {
		String gold="0";
		int totalGold=0;
		for (int i = 0; i < datas.size(); i++) {
			MyCartBean bean = datas.get(i);
			if (bean.isCheck()) {
				
				if (bean.getInputGold() != null&&!"".equals(bean.getInputGold())) {
					gold = bean.getInputGold();
				}else{
					gold = "0";
				}
				if ((gold.equals("0"))||gold==null) {
					
				}else{
					totalGold = totalGold+Integer.parseInt(gold);
				}
				
				
			}
		}
		return totalGold;
	}

	private void Cul(List<MyCartBean> datas) {

		double totalPrice = 0;
		StringBuffer buffer = new StringBuffer();
		int checkedCount = 0;
		
		for(int m=0;m<datas.size();m++){
			
			MyCartBean bean = datas.get(m);
			if (bean.isCheck()) {
				checkedCount++;
			}
			
		}
		// With nothing checked, the listener gets zeros and an empty list.
		if (checkedCount>0) {
			// fetData and cbId fire once per row, checked or not, with the running totals so far.
			// The last call therefore carries the full totals, and cbId ends on the last row's id.
			for (int i = 0; i < datas.size(); i++) {
				MyCartBean bean = datas.get(i);
				if (bean.isCheck()) {
					
					
						int count = Integer.parseInt(bean.getNum());
						double price = bean.getGrePrice();
						LogUtil.i("info","-----------价格--"+ count * price);
						totalPrice += count * price;
						if (bean.getInputGold() != null&&!"".equals(bean.getInputGold())) {
							str = bean.getInputGold();
						}else{
							str = "0";
						}
						// Take A checked, num 2, price 10, gold "5"; B unchecked; C checked, num
						// 1, price 30, gold "". The calls give fetData(20,5,"A_5,"), then again
						// (20,5,"A_5,") for B, then (50,5,"A_5,C_0,").
						buffer.append(bean.getId()).append("_").append(str).append(",");
						mcallback.fetData(totalPrice, CulGold(datas),
								buffer.toString());
						LogUtil.i("info", "----------totalPrice-->" + totalPrice+ "----gold--" + CulGold(datas));
						cId.cbId(bean.getId());
					
				} else {
					mcallback.fetData(totalPrice, CulGold(datas),
							buffer.toString());
					cId.cbId(bean.getId());
				}
			}
			
		}else{
			mcallback.fetData(0, 0,"");
		}

	}

	/**
	 * Posts a quantity change. "jia" sends num 1, "jian" sends -1, and any other tag is sent as
	 * the num itself. The field already shows the new count. On a network error, or on the
	 * out-of-stock message, the field goes back to nowNumber.
	 */
	public void addGoogs(final MyCartBean bean,final EditText mEdiNumber, final String nowNumber,
			final String tag,final EditText edtEditTextGold,final int position) {
		Map<String, String> map = new HashMap<>();
		map.put("uid",SharedPfUtils.getDatas(getContext(), "user_login_file", 0, "id"));
		map.put("token",SharedPfUtils.getDatas(getContext(), "user_login_file", 0, "token"));
		map.put("gid", bean.getGid());
		if (tag.equals("jia")) {
			map.put("num", "1");
		} else if (tag.equals("jian")) {
			map.put("num", "-1");
		} else {
			map.put("num", tag);
		}
	
		String uri = "/chart/api/add";
		JsonObjectPostRequest dataRequest = new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri), 
				new Response.Listener<JSONObject>() {
			@Override
				public void onResponse(JSONObject response) {
					LogUtil.i("info", "-----------点击加减--购物车----->" + response.toString());
				
					try {
						if (HttpStatusUtil.isSucceed(getContext(), response)) {
							ToastUtil.toast(getContext(), "成功添加");
							// The bean takes the field's count only after the server accepts the
							// change. getInputNumberGold then trims any gold above price times the
							// new count.
							bean.setNum(mEdiNumber.getText().toString());
							getInputNumberGold(edtEditTextGold, position);
							Cul(getList());
						} else if (response.getString("statusCode").equals("410")) {
							ToastUtil.toast(getContext(), "请重新登录");
							UIControler.intentActivity(getContext(),
									LoginActivity.class, false);
						} else {
							ToastUtil.toast(getContext(),
									response.getString("message"));
							if (response.getString("message").equals("商品库存不足")) {
								mEdiNumber.setText(nowNumber);
							}
						}
					} catch (JSONException e) {
						// A reply without the expected keys is only printed; the field is not
						// restored.
						e.printStackTrace();
					}
					
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// The cart was not changed, so the count shown goes back as well.
					mEdiNumber.setText(nowNumber);
				}

			}, map);
		SingleRequestQueue.getInstance(getContext()).add(dataRequest);
	}

	public void setShowI(BuyCarFragment.ShowInterface mShowInterface) {
		this.mShowInterface = mShowInterface;
	}

	/**
	 * Given the remaining row count after each delete reply. It is null-checked, so it may stay
	 * unset.
	 */
	private BuyCarFragment.CarNum mCarNum;

	public void setCarNum(BuyCarFragment.CarNum carNum) {
		this.mCarNum = carNum;
	}

	
	
	/**
	 * 获取输入检测刷新 金币
	 *
	 */
	class TextChangeListener implements TextWatcher{
		 private EditText editText;
			private int position;
		 
			public TextChangeListener(int position, EditText editText) {
				super();
				this.editText = editText;
				this.position = position;
			}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The watcher removes itself before getInputGodeNumber may call setText on the same
			// field, so that rewrite does not re-enter afterTextChanged; it is attached again once
			// the clamp is done.
			editText.removeTextChangedListener(this);
			getInputGodeNumber(editText, position);
			editText.addTextChangedListener(this);
		}
		
	}
	
	/**
	 * 获取输入行
	 * 
	 * @param mDgold
	 * @param position 
	 */
	
	public void getInputGodeNumber(EditText mDgold, int position) {

		LogUtil.e("info", "--------getInputGodeNumber-----" + mDgold.getText().toString()
				+ "---");
		// Only the focused row's field acts. Text set by code on any other row changes nothing
		// here.
		if ((!TextUtils.isEmpty(mDgold.getText().toString())) && position == clickPosition) {
			
		
			int inputGold=Integer.parseInt(mDgold.getText().toString());
			//允许输入框的金币数
			LogUtil.i("info", "------------抵扣金币里的输入的字---"+inputGold);
			// For example, getGold() is 100 and other checked rows hold 30, so allowedGold is 70.
			// A price of 12.5 with 4 items makes greprice 50. Input 40 is kept and input 60
			// becomes 50. If allowedGold were 45, input 60 would become 45.
			int allowedGold = Integer.parseInt(getList().get(position).getGold())-CulGold2(position,getList());
			LogUtil.i("info", "------------当前登陆用户的金币数量---"+allowedGold);
			int num=Integer.parseInt(getList().get(position).getNum());
			// The (int) casts below drop fractions, so 12.5 × 3 = 37.5 caps at 37.
			double greprice=getList().get(position).getGrePrice()*num;
			
			LogUtil.i("info", "------------单价*个数-----"+"position="+position+"--"+getList().get(position).getGrePrice()+"---------"+num+"-------"+greprice);
			//小于可允许的金币数
			if(inputGold<=(int)greprice&&inputGold<allowedGold){
				getList().get(position).setInputGold(mDgold.getText().toString());
				if (cbbackGold != null) {
					cbbackGold.gold(String.valueOf(CulGold(getList())));
				}
				Cul(getList());
			}else{
				int min=0;
				if(inputGold<(int)greprice){
					min=inputGold;
				}else{
					min=(int)greprice;

				}
				if(min<allowedGold){
						

				}else{
						min=allowedGold;
     

				}
				getList().get(position).setInputGold(min+"");
				if (!isChanged) {
					
					isChanged=true;
					mDgold.setText(min+"");
					isChanged=false;
					mDgold.invalidate();
					if (cbbackGold != null) {
						cbbackGold.gold(String.valueOf(CulGold(getList())));
					}
					Cul(getList());
				}
			}
			
			
		}else{
			
			// An emptied field on the focused row resets its gold to "0" and pushes the totals
			// again.
			if (position == clickPosition) {
				LogUtil.e("info", "--------抵扣金币-----" + mDgold.getText().toString()
						+ "---");
				//该为0
				getList().get(position).setInputGold("0");
				
				if (cbbackGold != null) {
					
					cbbackGold.gold(String.valueOf(CulGold(getList())));
				}
				Cul(getList());
			}
		}
	}
	/**
	 * 输入数量刷新金币
	 * 
	 * @param mDgold
	 * @param position 
	 */
	public void getInputNumberGold(EditText mDgold, int position) {

		
		
		// Same clamp as getInputGodeNumber but with no focus check, for callers that change count
		// or check state rather than the text. An empty field leaves the stored gold as it was.
		if (!TextUtils.isEmpty(mDgold.getText().toString())) {
			int inputGold=Integer.parseInt(mDgold.getText().toString());
			//允许输入框的金币数
			int allowedGold = Integer.parseInt(getList().get(position).getGold())-CulGold2(position,getList());
			int num=Integer.parseInt(getList().get(position).getNum());
			double greprice=getList().get(position).getGrePrice()*num;
			
			//小于可允许的金币数
			if(inputGold<=(int)greprice&&inputGold<allowedGold){
				getList().get(position).setInputGold(mDgold.getText().toString());
				if (cbbackGold != null) {
					cbbackGold.gold(String.valueOf(CulGold(getList())));
				}
				Cul(getList());
			}else{
				int min=0;
				if(inputGold<(int)greprice){
					min=inputGold;
				}else{
					min=(int)greprice;

				}
				if(min<allowedGold){
						

				}else{
						min=allowedGold;
     

				}
				getList().get(position).setInputGold(min+"");
				if (!isChanged) {
					
					isChanged=true;
					// This setText can reach the row's TextChangeListener. If that row has focus
					// and the value lands in the clamp branch again, isChanged makes it store the
					// value without a second setText.
					mDgold.setText(min+"");
					isChanged=false;
					mDgold.invalidate();
					if (cbbackGold != null) {
						cbbackGold.gold(String.valueOf(CulGold(getList())));
					}
					Cul(getList());
				}
			}
			
			
		}
	}
	
}

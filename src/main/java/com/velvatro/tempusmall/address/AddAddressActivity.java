/*
 * Collects a shipping address in a form and posts it to the server, either as a new address or as
 * an update of an existing one. The intent extra AddressEntrance picks the mode; in edit mode the
 * fields are filled from the Address extra and the region names are looked up by code in
 * AddressDBHelper. The region is chosen in SelectRegionActivity and comes back through
 * onActivityResult into the id and name fields and the tag of tvRegion. Submitting runs
 * isValidate, builds the request map and posts it; a successful response returns RESULT_OK and
 * finishes, while every error callback only dismisses the dialog.
 */
package com.velvatro.tempusmall.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.address.AddressResult.Address;
import com.velvatro.tempusmall.controller.AccessTokenControl;
import com.velvatro.tempusmall.model.UserInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.BaseActivity.TypeNum;
import com.zennolio.tool.httputil.HttpRequest.ResponseListener;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.model.ICheckApi;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.IdcardValidator;
import com.zennolio.tool.util.MatcherUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增收货地址, 编辑收货地址
 * 
 */
public class AddAddressActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = "AddAddressActivity";

	/**
	 * Passed in the AddressEntrance extra; any value other than Add, including a missing extra,
	 * puts the screen in edit mode.
	 */
	public enum AddressEntrance {
		Add, Edit
	}

	private TextView tvRegion;
	private EditText etShr;
	private EditText etAdress;
	private EditText etZipCode;
	private EditText etPhone;

	private static final int REQUEST_CODE_SELECT_REGION = 1;
	private String mProvince = null;
	private String mCity = null;
	private String mDistrict = null;

	/**
	 * Codes sent as provinceCode, cityCode and districtCode; set from the edited address or from
	 * the region picker result.
	 */
	private String mProvinceId = null;
	private String mCityId = null;
	private String mDistrictId = null;

	private AddressEntrance mAddressEntrance = null;
	private Address mEditAddress = null;

	private EditText etIdCard;
	private EditText etRegisterName;
	private EditText etRegisterId;
	/**
	 * Cleared only when the detail text is still longer than the limit after truncation;
	 * isValidate rejects the form while it is false.
	 */
	private boolean mIsAddressOK = true;
	private AddressDBHelper mAddressDBHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_address);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void getExtra() {
		// Both extras may be absent and then stay null; initContent skips filling the form when
		// there is no Address.
		mAddressEntrance = (AddressEntrance) getIntent().getSerializableExtra("AddressEntrance");
		mEditAddress = (Address) getIntent().getSerializableExtra("Address");
	}

	@Override
	public void findView() {
		tvRegion = (TextView) findViewById(R.id.tvRegion);
		etShr = (EditText) findViewById(R.id.etShr);
		etAdress = (EditText) findViewById(R.id.etAdress);
		etZipCode = (EditText) findViewById(R.id.etZipCode);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etIdCard = (EditText) findViewById(R.id.etIdCard);
		etRegisterName = (EditText) findViewById(R.id.etRegisterName);
		etRegisterId = (EditText) findViewById(R.id.etRegisterId);
	}

	@Override
	public void init() {

		mAddressDBHelper = new AddressDBHelper(this);

		initTitle();

		// Shared by submitAddress and the response callbacks, which dismiss its dialog.
		mHttpRequestWithDlg = getHttpRequest(null);
	}

	private boolean isAdd() {
		return AddressEntrance.Add == mAddressEntrance;
	}

	private void initTitle() {
		mPageHead = getPageHead(this, null);
		if (isAdd()) {
			mPageHead.setTitleText(R.string.title_add_address);
		} else {
			mPageHead.setTitleText(R.string.title_edit_address);
			initContent();
		}
	}

	private void initContent() {
		if (null != mEditAddress) {
			etShr.setText(mEditAddress.getReceiver());
			etPhone.setText(mEditAddress.getCellphone());

			mProvinceId = mEditAddress.getProvinceCode();
			mCityId = mEditAddress.getCityCode();
			mDistrictId = mEditAddress.getDistrictCode();
			// The address holds only codes, so names are looked up locally and joined without
			// separators for display.
			mProvince = mAddressDBHelper.getDetailInfo(mProvinceId);
			mCity = mAddressDBHelper.getDetailInfo(mCityId);
			mDistrict = mAddressDBHelper.getDetailInfo(mDistrictId);

			tvRegion.setText(mProvince + mCity + mDistrict);
			// The tag marks a region as chosen, so an edited address passes the region check in
			// isValidate without picking again.
			tvRegion.setTag(mProvinceId);

			etAdress.setText(mEditAddress.getAddress());
			etZipCode.setText(mEditAddress.getZipcode());

			etIdCard.setText(mEditAddress.getIdNo());
			etRegisterName.setText(mEditAddress.getRegister());
			etRegisterId.setText(mEditAddress.getRegisterIdNo());

		}

	}

	@Override
	public void setListener() {
		findViewById(R.id.llRegion).setOnClickListener(this);
		findViewById(R.id.btnSubmit).setOnClickListener(this);
		// The detail address is capped at 50 characters.
		etAdress.addTextChangedListener(new MaxLengthWatcher(50, etAdress));
	}

	@Override
	public Map<String, Object> getRequestMap(TypeNum typeNum) {
		final Map<String, Object> params = new HashMap<String, Object>();
		final UserInfo userInfo = MyApplication.sUserInfo;
		// Entries are added only inside checkApi; params is returned as soon as the control is
		// constructed, so it carries them only once that callback has run.
		new AccessTokenControl(this, new ICheckApi() {

			@Override
			public void checkApi(AccessToken mAccessToken) {
				// Only edit mode sends the id of the address being changed.
				if (!isAdd()) {
					params.put("id", mEditAddress.getId()); // 需要编辑的地址传此参数
				}
				params.put("accessToken", mAccessToken.getAccessToken());
				params.put("address", etAdress.getText().toString().trim());
				params.put("cellphone", etPhone.getText().toString().trim());
				params.put("cityCode", mCityId);
				params.put("districtCode", mDistrictId);
				params.put("idNo", etIdCard.getText().toString().trim());
				// Every submitted address is marked default and sent with an empty town.
				params.put("isDefault", true);
				params.put("provinceCode", mProvinceId);
				params.put("receiver", etShr.getText().toString().trim());
				params.put("town", "");
				// Without a logged-in user the request still goes out, with an empty userId.
				if (userInfo != null) {
					params.put("userId", userInfo.getAuthenUserId());
				} else {
					params.put("userId", "");
					CommUtil.logV(TAG, "Not logged in");
				}
				params.put("zipcode", etZipCode.getText().toString().trim());

				params.put("register", etRegisterName.getText().toString().trim());
				params.put("registerIdNo", etRegisterId.getText().toString().trim());

			}
		});
		return params;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.llRegion:
			// The picked region comes back in onActivityResult under REQUEST_CODE_SELECT_REGION.
			Intent intent = new Intent(this, SelectRegionActivity.class);
			CommUtil.startActivityForResult(this, intent, REQUEST_CODE_SELECT_REGION);
			break;
		case R.id.btnSubmit:
			submitAddress();
			break;
		}
	}

	private void setResultFinish() {
		setResult(RESULT_OK);
		CommUtil.finishActivity(this);
	}

	/**
	 * Checks run in a fixed order and only the first failure shows a toast; isOK becomes true only
	 * when all pass. The detail address needs at least 6 trimmed characters, so "abc" fails with
	 * tip_short_detail_address. The ID card is required and must validate, while the register ID
	 * may be empty but must validate when given.
	 */
	private boolean isValidate() {
		boolean isOK = false;
		if (TextUtils.isEmpty(etShr.getText().toString().trim())) {
			CommUtil.showToast(this, R.string.error_shr_name_empty);
		} else if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
			CommUtil.showToast(this, R.string.error_phone_empty);
		} else if (null == tvRegion.getTag()) {
			CommUtil.showToast(this, R.string.error_diqu_empty);
		} else if (TextUtils.isEmpty(etAdress.getText().toString().trim())) {
			CommUtil.showToast(this, R.string.error_address_detail_empty);
		} else if (etAdress.getText().toString().trim().length() < 6) {
			CommUtil.showToast(this, R.string.tip_short_detail_address);
		} else if (!mIsAddressOK) {
			CommUtil.showToast(this, R.string.tip_long_detail_address);
		} else if (TextUtils.isEmpty(etZipCode.getText().toString().trim())) {
			CommUtil.showToast(this, R.string.error_zipcode_empty);
		} else if (!MatcherUtils.isZipCode(etZipCode.getText().toString().trim())) {
			CommUtil.showToast(this, R.string.error_zipcode_format);
		} else {
			String IdCard=etIdCard.getText().toString().trim();
				if(TextUtils.isEmpty(IdCard)){
					CommUtil.showToast(this,R.string.error_ide_empty);
				}else if(!new IdcardValidator().isValidatedAllIdcard(IdCard)){
					CommUtil.showToast(this,R.string.error_id_card);
				}else{
					String RegId=etRegisterId.getText().toString().trim();
					if(TextUtils.isEmpty(RegId)||new IdcardValidator().isValidatedAllIdcard(RegId)){
						isOK=true;
					}else{
						CommUtil.showToast(this,R.string.error_id_card);
					}
						
				}
		}
		return isOK;
	}

	private void submitAddress() {
		if (isValidate()) {
			// Add and edit post the same parameters to different endpoints.
			if (isAdd()) {
				mHttpRequestWithDlg.postHttpRequest(CustomURL.NEW_ADDRESS, getRequestMap(null), mResponseListener);
			} else {
				mHttpRequestWithDlg.postHttpRequest(CustomURL.POST_API_MEMBER_UPDATEADDRESS, getRequestMap(null), mResponseListener);
			}

		}
	}

	/**
	 * On any error the dialog is dismissed and the form stays open for another submit.
	 */
	private ResponseListener mResponseListener = new ResponseListener() {

		@Override
		public void serviceError(int responseCode) {
			mHttpRequestWithDlg.dismissDlg();
		}

		@Override
		public void responseSuccessed(String data) {
			mHttpRequestWithDlg.dismissDlg();
			CommUtil.logV(TAG, "result");
			setResultFinish();
		}

		@Override
		public void responseError(int responseCode) {
			mHttpRequestWithDlg.dismissDlg();
		}

		@Override
		public void resolveDataError(Exception e) {
			mHttpRequestWithDlg.dismissDlg();
		}

		@Override
		public void noNetWorkError() {
			mHttpRequestWithDlg.dismissDlg();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned Intent updates the region, whatever the result code. The tag takes
		// RegionId, or 0 when missing, and any non-null tag passes the region check.
		switch (requestCode) {
		case REQUEST_CODE_SELECT_REGION:
			if (null != data) {
				tvRegion.setText(data.getStringExtra("all"));
				mProvince = data.getStringExtra("mProvince");
				mCity = data.getStringExtra("mCity");
				mDistrict = data.getStringExtra("mDistrict");

				// Ids the result does not carry come back as null from getStringExtra.
				mProvinceId = data.getStringExtra("mProvinceId");
				mCityId = data.getStringExtra("mCityId");
				mDistrictId = data.getStringExtra("mDistrictId");
				tvRegion.setTag(data.getIntExtra("RegionId", 0));
			}
			break;
		}
	}

	/**
	 * Keeps an EditText at no more than maxLen characters by truncating inside onTextChanged and
	 * restoring the cursor, and records in mIsAddressOK whether the text is within the limit.
	 */
	private class MaxLengthWatcher implements TextWatcher {

		private int maxLen = 0;
		private EditText editText = null;

		public MaxLengthWatcher(int maxLen, EditText editText) {
			this.maxLen = maxLen;
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Editable editable = editText.getText();
			int len = editable.length();

			// Example with maxLen 50: pasting up to 55 characters with the cursor at the end shows
			// the toast, cuts the text to its first 50 characters and moves the cursor to 50.
			if (len > maxLen) {
				CommUtil.showToast(AddAddressActivity.this, R.string.tip_long_detail_address);
				int selEndIndex = Selection.getSelectionEnd(editable);
				String str = editable.toString();
				//截取新字符串 
				String newStr = str.substring(0, maxLen);
				// setText re-enters onTextChanged with len equal to maxLen, which sets
				// mIsAddressOK true. The assignment below runs afterwards and sets it from the
				// trimmed length.
				editText.setText(newStr);
				editable = editText.getText();

				//新字符串的长度 
				int newLen = editable.length();
				//旧光标位置超过字符串长度 
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				//设置新光标所在的位置 
				Selection.setSelection(editable, selEndIndex);
				mIsAddressOK = editable.length() <= maxLen;
			} else {
				// Any length up to maxLen clears an earlier over-length state.
				mIsAddressOK = true;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

}

/*
 * Shows the user's shipping addresses, fetched from the server, and lets them add or edit one
 * through AddAddressActivity, delete one after a confirm dialog, or, when opened with From.ORDER,
 * pick one to hand back to the caller. init builds the adapter and calls getAddressList, which
 * checks the access token, sends the list request and lets mResponseListener refill mAdapter. In
 * ORDER mode the caller's preselected address, given by selectId, is moved to the top, and
 * mHandler later flags the first row as selected. Back, by key or by the back icon, goes through
 * returnOrderPage, which returns the first address or RESULT_CODE_NOT_ADDRESS.
 */
package com.velvatro.tempusmall.address;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.controller.AccessTokenControl;
import com.velvatro.tempusmall.model.UserInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.dialog.DialogUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.model.ICheckApi;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.QuickAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 收货地址界面
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AddressActivity";

    private LinearLayout llAlert;

    private ListView lvAddress;

    /**
     * Holds the address rows shown in lvAddress; the list response refills it, the delete callback
     * removes from it, and returnOrderPage and the item click read from it.
     */
    private QuickAdapter<AddressResult.Address> mAdapter;

    /**
     * Confirm dialog for deletion, built once in init; its right button sends the delete request
     * for mDeleteAddress.
     */
    private Dialog mDialogDelete;

    private DialogUtils mDialogUtils = null;

    /**
     * Resolves each row's province, city, district and town codes into names for the city line.
     */
    private AddressDBHelper mAddressDBHelper;

    /**
     * -1 means the caller preselected no address; any other value is the id whose row is checked
     * and, in ORDER mode, moved to the top of the list.
     */
    private long selectId = -1;

    private Button btnBottom;

    private LinearLayout llNull;

    private From mFrom = From.MYPAGE;// 默认从我的页面进入

    /**
     * Used for both adding and editing, so onActivityResult reloads the list after either one.
     */
    private final static int REQUEST_CODE_ADD_ADDRESS = 101;// 请求码：添加地址

    /**
     * Set by returnOrderPage when the list holds no address as the activity closes.
     */
    public static int RESULT_CODE_NOT_ADDRESS = 0X101;// 结果码：没有地址
    public static int RESULT_CODE_DEL_SELECT_ADDRESS = 0X103;// 结果码：删除了当前选中的地址

    public enum From {
        MYPAGE, ORDER;
    }

    /**
     * Posted 300 ms after an ORDER-mode list load so that the first row, which is the preselected
     * address if sortSelectAddress found it, is flagged selected.
     */
    private static final int MSG_CODE_SELECT_FIRST = 0X01;// 选中第一条数据
    private static final int MSG_CODE_NOT_DATA = 0X02;// 没有数据

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_SELECT_FIRST:
                    // Reads row 0, which exists when the message comes from a load that found
                    // records; the flag only shows when selectId is -1, because convert otherwise
                    // checks rows by id.
                    mAdapter.getItem(0).setSelect(true);
                    mAdapter.notifyDataSetChanged();
                    break;
                case MSG_CODE_NOT_DATA:
                    // Shows the empty-state view with the address_empty text; sent when a load
                    // finds no records or when the last address is deleted.
                    mErrorViews.dataNull(getResources().getString(R.string.address_empty), "", 0, null, null);
                    break;
                default:
                    break;
            }

        }

    };

    @Override
    protected void onCreate(Bundle arg0) {
        // The content view is set before super.onCreate, so the views exist before the base
        // class's creation step runs.
        setContentView(R.layout.activity_address);
        super.onCreate(arg0);
    }

    @Override
    public void getExtra() {
        Intent intent = getIntent();
        // Replaces the MYPAGE default with the extra; with no "from" extra getSerializableExtra
        // gives null, and then no title is set, rows keep the check icon visible and no item click
        // listener is added.
        mFrom = (From) intent.getSerializableExtra("from");

        // Without this extra selectId keeps -1, meaning nothing is preselected.
        if (intent.hasExtra("selectId")) {
            selectId = intent.getLongExtra("selectId", -1L);
        }
    }

    private void initTitle() {
        mPageHead = getPageHead(this, null);
        if (mFrom == From.MYPAGE) {
            mPageHead.setTitleText(R.string.label_item_my_shouhuo_adress);
        } else if (mFrom == From.ORDER) {
            mPageHead.setTitleText(R.string.title_select_address);
        }
    }

    @Override
    public void findView() {
        llAlert = (LinearLayout) findViewById(R.id.llAlert);
        btnBottom = (Button) findViewById(R.id.btnBottom);
        lvAddress = (ListView) findViewById(R.id.lvAddress);
        llNull = (LinearLayout) findViewById(R.id.llNull);
    }

    @Override
    public void init() {

        mErrorViews = getErrorViews(this, llAlert, -1);

        initTitle();

        mAddressDBHelper = new AddressDBHelper(this);

        btnBottom.setText(R.string.btn_add_address);

        initAdapter();

        getAddressList();

        mDialogUtils = new DialogUtils(this);

        // 删除地址
        mDialogDelete = mDialogUtils.createDlgWarn(getString(R.string.delete_address), getString(R.string.cancel),
                getString(R.string.common_confirm), new DialogUtils.WarnListener() {

            @Override
            public void rightClick() {
                dismissDeleteDialog();
                // Closes the dialog first, then sends the delete request for the row stored in
                // mDeleteAddress, reusing the request helper created by the latest list load;
                // mIDeleteAddress removes the row once the server reports success.
                new DeleteAddressController(AddressActivity.this, mDeleteAddress, mHttpRequestWithDlg, mIDeleteAddress);
            }

            @Override
            public void leftClick() {
                dismissDeleteDialog();
            }
        });

    }

    private void dismissDeleteDialog() {
        if (mDialogDelete != null) {
            mDialogDelete.dismiss();
        }
    }

    private void showDeleteDialog() {
        if (mDialogDelete != null) {
            mDialogDelete.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the delete dialog if it is still open when the activity is destroyed.
        dismissDeleteDialog();
    }

    /**
     * 清除所有的选中项
     */
    private void clearSelectStatusViews() {
        // Only touches rows currently laid out in the list view; rows bound later get their check
        // state from convert.
        for (int index = 0; index < lvAddress.getChildCount(); index++) {
            View itemView = lvAddress.getChildAt(index);
            itemView.findViewById(R.id.ivCheck).setSelected(false);
        }
    }

    @Override
    public void setListener() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.btnBottom).setOnClickListener(this);
        // Picking an address is only possible in ORDER mode; in MYPAGE mode rows react only to
        // their edit and delete buttons.
        if (mFrom == From.ORDER) {
            lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    clearSelectStatusViews();
                    view.findViewById(R.id.ivCheck).setSelected(true);
                    // Hands the tapped address back with RESULT_OK before the activity closes.
                    setResults(mAdapter.getItem(position));
                    CommUtil.finishActivity(AddressActivity.this);
                }
            });
        }

    }

    @Override
    public Map<String, Object> getRequestMap(BaseActivity.TypeNum arg0) {
        // Returns null; requests in this activity build their own parameter maps in getAddressList
        // and DeleteAddressController.
        return null;
    }

    private void getAddressList() {
        // Read once per call; a null user means not logged in, and the request then carries an
        // empty userId.
        final UserInfo userInfo = MyApplication.sUserInfo;

        new AccessTokenControl(this, new ICheckApi() {// 验证TOKEN是否有效

            @Override
            public void checkApi(AccessToken accessToken) {
                // 获取全部地址
                mHttpRequestWithDlg = getHttpRequest(getString(R.string.common_load));

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("accessToken", accessToken.getAccessToken());

                // 未登录时传空的userId
                if (userInfo != null) {
                    params.put("userId", userInfo.getAuthenUserId());
                } else {
                    params.put("userId", "");
                    CommUtil.logV(TAG, "Not logged in");
                }

                // The reply goes to mResponseListener, which refills the adapter.
                mHttpRequestWithDlg.getHttpRequest(CustomURL.GET_MY_ADDRESS, params,
                        mResponseListener);
            }
        });

    }

    /**
     * Id of the last address opened for editing; it starts at -2 so it never equals selectId's -1
     * default before any edit.
     */
    private long editAddresId = -2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_ADD_ADDRESS:
                // Add and edit both return here under the same request code; only a RESULT_OK
                // reply reloads the list from the server, and a cancel leaves it as it is.
                if (resultCode == RESULT_OK) {
                    getAddressList();
                }
                break;

            default:
                break;
        }
    }

    private void initAdapter() {
        mAdapter = new QuickAdapter<AddressResult.Address>(this, R.layout.item_my_address) {

            @Override
            protected void convert(BaseAdapterHelper helper, final AddressResult.Address item, int position) {
                String name_phone = String.format(getString(R.string.item_name_phone), item.getReceiver(),
                        item.getCellphone());
                helper.setText(R.id.tvName_Phone, name_phone);
                // Joins the province, city, district and town names; each empty code becomes an
                // empty string through getDetailInfo instead of a database lookup.
                String city = String.format(getString(R.string.item_city_info),
                        mAddressDBHelper.getDetailInfo(item.getProvinceCode()),
                        mAddressDBHelper.getDetailInfo(item.getCityCode()),
                        mAddressDBHelper.getDetailInfo(item.getDistrictCode()),
                        mAddressDBHelper.getDetailInfo(item.getTown()));
                helper.setText(R.id.tvCityInfo, city);
                helper.setText(R.id.tvAddressDetail, item.getAddress());
                helper.setText(R.id.tvZipCode, item.getZipcode());

                // 如果是从订单页进入地址
                if (selectId != -1) {// 如果进入本页时已经选择了地址
                    // A preselected id wins: only the row with that id is checked, whatever
                    // isSelect says; for example selectId 8 checks only the row whose id is 8.
                    helper.getView(R.id.ivCheck).setSelected(item.getId() == selectId ? true : false);
                } else {// 否则选切换默认地址
                    // With no preselection the check follows isSelect, which mHandler sets on the
                    // first row after an ORDER-mode load.
                    helper.getView(R.id.ivCheck).setSelected(item.isSelect());
                }

                // 从我的页面进入地址
                if (mFrom == From.MYPAGE) {
                    // MYPAGE rows never show the check icon, since rows can't be picked in that
                    // mode.
                    helper.getView(R.id.ivCheck).setVisibility(View.GONE);
                }
                // 设置编辑按钮的监听器
                setItemEditLisenter(helper, item, position);
                // 设置删除按钮的监听器
                setItemDelLisenter(helper, item, position);

            }
        };
        lvAddress.setAdapter(mAdapter);

        // 如果是从订单页进入地址，给列表设置选中模式，让列表理解对选中状态的处理
        if (mFrom == From.ORDER) {
            lvAddress.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
        /** 设置列表选中背景 */
        lvAddress.setSelector(R.drawable.item_click);

    }

    /**
     * 设置编辑按钮的监听器
     *
     * @param item
     * @param position
     */
    private void setItemEditLisenter(BaseAdapterHelper helper, final AddressResult.Address item, final int position) {
        helper.getView(R.id.rlEdit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                NBSEventTrace.onClickEvent(arg0);
                // Remembered so returnOrderPage can compare the edited address with the
                // preselected one.
                editAddresId = item.getId();

                Intent intent = new Intent(AddressActivity.this, AddAddressActivity.class);
                intent.putExtra("AddressEntrance", AddAddressActivity.AddressEntrance.Edit);
                intent.putExtra("Address", item);
                CommUtil.startActivityForResult(AddressActivity.this, intent, REQUEST_CODE_ADD_ADDRESS);

            }
        });
    }

    /**
     * Row whose delete button was tapped last; the delete dialog and mIDeleteAddress both act on
     * it.
     */
    private AddressResult.Address mDeleteAddress;

    private DeleteAddressController.IDeleteAddress mIDeleteAddress = new DeleteAddressController.IDeleteAddress() {

        @Override
        public void onDeleteAddress() {
            if (mAdapter != null) {
                // Removes the row locally after the server confirms, without reloading; emptying
                // the list posts MSG_CODE_NOT_DATA to show the empty state.
                mAdapter.remove(mDeleteAddress);
                if (mAdapter.getCount() == 0) {
                    mHandler.sendEmptyMessage(MSG_CODE_NOT_DATA);
                }
            }
        }
    };

    /**
     * 设置删除按钮的监听器
     */
    private void setItemDelLisenter(BaseAdapterHelper helper, final AddressResult.Address item, final int position) {
        helper.getView(R.id.rlDel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                NBSEventTrace.onClickEvent(arg0);
                CommUtil.logD(TAG, "The current of address is deleted.");
                // Only stores the row and asks for confirmation; nothing is sent until the
                // dialog's right button is pressed.
                mDeleteAddress = item;
                showDeleteDialog();
            }
        });

    }

    /**
     * Handles the address list reply; every failure path only closes the loading dialog and leaves
     * the current rows in place.
     */
    private HttpRequest.ResponseListener mResponseListener = new HttpRequest.ResponseListener() {

        @Override
        public void serviceError(int status) {
            mHttpRequestWithDlg.dismissDlg();
        }

        @Override
        public void responseSuccessed(String data) {
            mHttpRequestWithDlg.dismissDlg();

            AddressResult mAddressResult = JSONUtils.getObject(data, AddressResult.class);
            // totalNumOfRecords, not the size of the results list, decides between filling the
            // list and showing the empty state.
            if (mAddressResult.getTotalNumOfRecords() > 0) {
                llNull.setVisibility(View.GONE);
                // Old rows are cleared first so that a reload after an add or edit does not
                // duplicate entries.
                mAdapter.clear();
                if (mFrom == From.ORDER) {
                    // In ORDER mode the preselected address is moved to index 0 before the rows
                    // are added, and that is the row the delayed MSG_CODE_SELECT_FIRST then flags.
                    sortSelectAddress(mAddressResult.getResults());
                    mAdapter.addAllRefreash(mAddressResult.getResults());
                    mHandler.sendEmptyMessageDelayed(MSG_CODE_SELECT_FIRST, 300);
                } else {
                    mAdapter.addAllRefreash(mAddressResult.getResults());
                }

                mErrorViews.hideError();
            } else {
                // With no records the old rows are dropped and the empty state is shown.
                mAdapter.clear();
                mHandler.sendEmptyMessage(MSG_CODE_NOT_DATA);
            }

        }

        @Override
        public void responseError(int status) {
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

    /**
     * 将已选中的地址移到列表首位
     */
    private void sortSelectAddress(List<AddressResult.Address> mAddresss) {
        AddressResult.Address selectAddress = null;
        // Lists of 0 or 1 address are left as they are, since there is nothing to reorder.
        if (mAddresss.size() >= 2) {// 地址数至少2条
            Iterator<AddressResult.Address> iterator = mAddresss.iterator();
            while (iterator.hasNext()) {
                AddressResult.Address address = iterator.next();
                // Every row matching selectId is removed and the last match is kept, so only one
                // copy goes back in; for example ids 5, 8, 9 with selectId 9 become 9, 5, 8, and
                // with no match the order is unchanged.
                if (selectId == address.getId()) {
                    selectAddress = address;
                    iterator.remove();
                }
            }
            if (selectAddress != null) {
                mAddresss.add(0, selectAddress);
            }

        }
    }

    /**
     * Puts the address under the "address" extra with RESULT_OK; the caller receives it after this
     * activity finishes.
     */
    private void setResults(AddressResult.Address item) {
        Intent i = new Intent();
        i.putExtra("address", item);
        setResult(RESULT_OK, i);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.btnBottom:
                Intent intent = new Intent(this, AddAddressActivity.class);
                intent.putExtra("AddressEntrance", AddAddressActivity.AddressEntrance.Add);
                CommUtil.startActivityForResult(this, intent, REQUEST_CODE_ADD_ADDRESS);
                break;
            case R.id.ivBack:
                returnOrderPage();
                break;
            default:
                break;
        }

    }

    /**
     * 回跳相应的界面</br>
     * 没有地址:返回没有地址的结果码并销毁页面</br>
     * 有地址:返回当前列表的第一个地址信息</br>
     */
    private void returnOrderPage() {
        // No rows: the caller gets RESULT_CODE_NOT_ADDRESS with no data.
        if (mAdapter.getCount() == 0) {
            setResult(RESULT_CODE_NOT_ADDRESS);
            CommUtil.finishActivity(AddressActivity.this);
        } else {
            // With rows present, either branch returns the first row with RESULT_OK; in ORDER mode
            // that row is the preselected address when sortSelectAddress found it.
            if (editAddresId == selectId) {
                setResults(mAdapter.getItem(0));
                CommUtil.finishActivity(AddressActivity.this);
            } else if (mAdapter.getCount() > 0) {
                setResults(mAdapter.getItem(0));
                CommUtil.finishActivity(AddressActivity.this);
            } else {
                CommUtil.finishActivity(AddressActivity.this);
            }
        }

    }

    @Override
    public boolean onKeyDown(int arg0, KeyEvent arg1) {
        // Only the first back key event is handled; it goes to returnOrderPage and is consumed so
        // the default back action does not run, while repeats fall through to super.
        if (arg0 == KeyEvent.KEYCODE_BACK && arg1.getRepeatCount() == 0) {
            returnOrderPage();
            return true;
        }
        return super.onKeyDown(arg0, arg1);
    }

}

/*
 * Single-choice dialog for picking a payment method. The constructor remembers the preselected
 * method and issues a request to the order-buy API, with itself as the response listener.
 * initAdapter binds the rows of mPayMethodList and checks the box of the row whose name matches
 * the preselected method. initDialog wraps that adapter in a single-choice dialog that closes on
 * any row tap, and showDlg and dismissDlg act only once mDialog exists.
 */
package com.velvatro.tempusmall.order.paymethod;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.model.PayMethodSubInfo;
import com.zennolio.tool.dialog.DialogUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.httputil.HttpRequestWithDlg;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.QuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付方式选择框
 */
public class PayMethodDialog implements HttpRequest.ResponseListener {

    private final static String TAG = "PayMethodDialog";

    private DialogUtils mDialogUtils = null;
    private Dialog mDialog = null;

    private QuickAdapter<PayMethodSubInfo> mPayMethodAdapter = null;
    private List<PayMethodSubInfo> mPayMethodList = null;
    private PayMethodSubInfo mCheckPayMethodSub = null;

    public PayMethodDialog(Activity activity,
                            PayMethodSubInfo item,
                            HttpRequestWithDlg httpRequestWithDlg) {
        // Starts empty with room for three entries; the adapter built by initAdapter reads this
        // same list object.
        mPayMethodList = new ArrayList<PayMethodSubInfo>(3);
        CommUtil.logD(TAG, "The PayMethodDialog is created.");
        mDialogUtils = new DialogUtils(activity);
        mCheckPayMethodSub = item;
        Map<String, Object> params = new HashMap<String, Object>(1);
        params.put("accessToken", "");
        // The request goes through the caller's helper; results arrive in the five listener
        // methods below.
        httpRequestWithDlg.getHttpRequest(CustomURL.API_ORDER_BUY, params, this);
    }

    /**
     * Needs initAdapter to have run first, since the adapter is passed in as it stands; a tap on
     * any row only dismisses the dialog.
     */
    private void initDialog(Activity a) {
        mDialog = mDialogUtils.createDlgSingleChoice(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dismissDlg();
            }
        }, mPayMethodAdapter, a.getString(R.string.publish_4_setout_time_hint));
    }

    private void initAdapter(Activity a) {
        mPayMethodAdapter = new QuickAdapter<PayMethodSubInfo>(a, R.layout.listitem_pay_method, mPayMethodList) {
            @Override
            protected void convert(BaseAdapterHelper helper, PayMethodSubInfo item, int position) {
                helper.setText(R.id.tvChoice, item.getName());
                CheckBox cbItemChecked = (CheckBox) helper.getView(R.id.cbItemChecked);

                // Matching is by name, so mCheckPayMethodSub and its name must be non-null; two
                // methods sharing a name would both appear checked.
                cbItemChecked.setChecked(
                        mCheckPayMethodSub.getName().equals(item.getName())
                );
            }
        };
    }

    public void showDlg() {
        // Does nothing until initDialog has created mDialog.
        if (null != mDialog) {
            mDialog.show();
        }
    }

    public void dismissDlg() {
        if (null != mDialog) {
            mDialog.dismiss();
        }
    }

    @Override
    public void serviceError(int status_code) {

    }

    @Override
    public void responseSuccessed(String response) {

    }

    @Override
    public void responseError(int status_code) {

    }

    @Override
    public void resolveDataError(Exception exception) {

    }

    @Override
    public void noNetWorkError() {

    }
}

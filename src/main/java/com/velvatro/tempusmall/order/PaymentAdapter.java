/*
 * Binds payment-method rows. Each row shows the method's name and, when the name matches one of
 * three localized strings (ignoring case), the matching logo; any other name hides the logo. The
 * row at position 0 has its check view marked selected on its first bind only.
 */
package com.velvatro.tempusmall.order;

import android.content.Context;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.model.PayMethodSubInfo;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.QuickAdapter;

import java.util.List;

/**
 * 支付方式的途径
 * 
 */
public class PaymentAdapter extends QuickAdapter<PayMethodSubInfo> {

	private Context mContext;
	/**
	 * Turns false after the first bind of position 0, so later rebinds of that row do not mark it
	 * selected again.
	 */
	private boolean mIsFirst = true;

	public PaymentAdapter(Context context, int layoutResId, List<PayMethodSubInfo> data) {
		super(context, layoutResId, data);
		mContext = context;
	}

	public PaymentAdapter(Context context, int layoutResId) {
		this(context, layoutResId, null);
		mContext = context;
	}

	@Override
	protected void convert(BaseAdapterHelper helper, PayMethodSubInfo item, int postion) {
		if(postion == 0 && mIsFirst ) {
			mIsFirst = false;
			helper.getView(R.id.ivItemCheck).setSelected(true);
		}
		helper.setText(R.id.tvItemName, item.getName());
		// Each name is compared with a localized string resource, so the match depends on the
		// active locale's text.
		if(item.getName().equalsIgnoreCase(mContext.getString(R.string.wxtpay))) {
			helper.setVisible(R.id.ivItemLogo, true);
			helper.setImageResource(R.id.ivItemLogo, R.drawable.appwx_logo);
		}else if(item.getName().equalsIgnoreCase(mContext.getString(R.string.alipay))) {
			helper.setVisible(R.id.ivItemLogo, true);
			helper.setImageResource(R.id.ivItemLogo, R.drawable.zfb_logo);
		}else if(item.getName().equalsIgnoreCase(mContext.getString(R.string.tftpay))) {
			helper.setVisible(R.id.ivItemLogo, true);
			helper.setImageResource(R.id.ivItemLogo, R.drawable.tft_logo);
		}else {
			// Unmatched names hide the logo view.
			helper.setVisible(R.id.ivItemLogo, false);
		}
	}
}

/*
 * Dialog that lists customer-service QQ numbers from the kefu_qqs string array; tapping a row
 * passes that number to CommUtil.jumpQQ, and the cancel text or a touch outside dismisses it.
 */
package com.velvatro.tempusmall.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatro.tempusmall.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.QuickAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 客服选择列表对话框
 * 
 */

public class ConsultDlg extends Dialog {
	/**
	 * Built by initAdapter before the layout is set, because init binds it to lvKeFu.
	 */
	private QuickAdapter<String> mAdapter;

	private Context mContext;

	public ConsultDlg(Context context) {
		super(context, R.style.MDialogWithBackground);
		// Must be set before init, which reads resources through it.
		mContext = context;
		init();
	}

	private void init() {
		initAdapter();
		setContentView(R.layout.layout_zixun_dlg);
		setCanceledOnTouchOutside(true);

		Window window = getWindow();
		ListView lvKeFu = (ListView) window.findViewById(R.id.lvKeFu);
		TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				dismiss();
			}
		});

		lvKeFu.setAdapter(mAdapter);
		lvKeFu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CommUtil.jumpQQ(mAdapter.getItem(position), mContext);
			}
		});
	}

	private void initAdapter() {
		// Arrays.asList gives a fixed-size list backed by the array.
		List<String> list = Arrays.asList(mContext.getResources()
				.getStringArray(R.array.kefu_qqs));

		mAdapter = new QuickAdapter<String>(mContext, R.layout.item_zixun_kefu,
				list) {
			@Override
			protected void convert(BaseAdapterHelper helper, String item,
					int position) {
				// Each row label pairs chinese_nums[position] with the number, so chinese_nums
				// needs at least as many entries as kefu_qqs or this index throws
				// ArrayIndexOutOfBoundsException.
				String cn_num = mContext.getResources().getStringArray(
						R.array.chinese_nums)[position];
				helper.setText(R.id.tvQQ,
						String.format(mContext.getString(R.string.product_kefu),
								cn_num, item));
			}
		};
	}
}

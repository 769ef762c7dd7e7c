/*
 * A list-picking dialog built on BaseDialog that shows CommonItem names and hands the tapped item
 * to an ICallBack. The Activity-only constructor sizes and centres the window, then calls init.
 * Among the overrides, initView finds the ListView, initData attaches a fresh inner Adapter to it,
 * and setListener wires the item click. setData replaces the rows, so it must come after initData
 * has created the adapter.
 */
package com.zennolio.tool.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.model.CommonItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表选择
 * 
 */
public class ListSelectDialog extends BaseDialog {
	private ListView lvSingleChoice;
	// ------------------------------------------
	private ICallBack callBack;
	Adapter adapter;

	// ------------------------------------------
	public ListSelectDialog(Activity context, int resId) {
		super(context, resId);
	}

	public ListSelectDialog(Activity context) {
		super(context, R.layout.dialog_list_select);
		getWindow().setGravity(Gravity.CENTER);
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay();// 为获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes();// 获取对话框当前的参数值
		// Width is the screen width less 50 pixels, and height is half the screen rounded up by
		// integer division: a 1080x1921 screen gives 1030 by 1921 - 960 = 961.
		p.width = d.getWidth() - 50;
		p.height = d.getHeight() - d.getHeight() / 2;
		getWindow().setAttributes(p);// 设置生效
		init();
	}

	/** 设置监听器 */
	public ListSelectDialog setCallBack(ICallBack callBack) {
		this.callBack = callBack;
		return this;
	}

	@Override
	public void initView() {
		super.initView();
		lvSingleChoice = (ListView) findViewById(R.id.lvChoices);
	}

	/** 初始化数据 */
	@Override
	public void initData() {
		super.initData();
		// initView must already have run, since the adapter is attached to lvSingleChoice.
		adapter = new Adapter();
		lvSingleChoice.setAdapter(adapter);
	}

	/** 设置数据 */
	public ListSelectDialog setData(List<CommonItem> datas) {
		adapter.addAllRefreash(datas);
		return this;
	}

	/** 设置自定义标题 */
	public ListSelectDialog setCusTitle(int strId) {
		TextView tvDlgTitle = (TextView) findViewById(R.id.tvDlgTitle);
		tvDlgTitle.setText(strId);
		return this;

	};

	@Override
	public void setListener() {
		super.setListener();
		lvSingleChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (callBack != null) {
					// A null entry neither closes the dialog nor reaches the callback, and with no
					// callback set clicks do nothing; the dialog is dismissed before the callback
					// runs.
					if (adapter.getItem(position) != null) {
						dismiss();
						callBack.onItemClick(adapter.getItem(position));
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
	}

	public interface ICallBack {
		public void onItemClick(CommonItem item);
	}

	/** listview 适配器 */
	class Adapter extends BaseAdapter {
		private List<CommonItem> datas;
		private LayoutInflater inflater;

		public Adapter() {
			datas = new ArrayList<CommonItem>();
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Keeps the caller's list without copying, so addAllRefreash later clears and refills that
		 * same list.
		 */
		public Adapter(List<CommonItem> datas) {
			this.datas = datas;
			inflater = LayoutInflater.from(context);
		}

		public void addAllRefreash(List<CommonItem> tempdatas) {
			// With a null list nothing happens and the rows stay as they are.
			if (this.datas != null) {
				this.datas.clear();
				this.datas.addAll(tempdatas);
				this.notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public CommonItem getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just the positions.
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			CommonItem commonItem = getItem(position);
			// Rows are inflated once and then recycled; the Holder kept in the view's tag saves a
			// findViewById on every reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_common_select_dlg, null);
				holder = new Holder();
				holder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.tvItemName.setText(commonItem.getName());

			return convertView;
		}

		class Holder {
			TextView tvItemName;
		}

	}

}

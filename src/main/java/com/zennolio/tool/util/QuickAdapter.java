/*
 * Keeps its own list of items and a single row layout. getView obtains a BaseAdapterHelper for the
 * row, built from the recycled convertView, and hands it with the item to the subclass's convert.
 * Every method that changes the list calls notifyDataSetChanged so the list view redraws.
 */
package com.zennolio.tool.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一布局的列表适配器：子类只实现 convert，行视图由 BaseAdapterHelper 复用。
 */
public abstract class QuickAdapter<T> extends BaseAdapter {

	private final Context mContext;
	private final int mLayoutResId;
	private final List<T> mData;

	public QuickAdapter(Context context, int layoutResId) {
		this(context, layoutResId, null);
	}

	public QuickAdapter(Context context, int layoutResId, List<T> data) {
		mContext = context;
		mLayoutResId = layoutResId;
		// The given list is copied, so later changes to the caller's list do not reach the
		// adapter. Null starts the adapter empty.
		mData = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids shift when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseAdapterHelper helper = BaseAdapterHelper.get(mContext, convertView, parent, mLayoutResId, position);
		convert(helper, getItem(position), position);
		return helper.getView();
	}

	protected abstract void convert(BaseAdapterHelper helper, T item, int position);

	/** 追加数据并刷新 */
	public void addAll(List<T> data) {
		// A null list throws NullPointerException before anything changes.
		mData.addAll(data);
		notifyDataSetChanged();
	}

	/** 追加数据并刷新（调用方要替换时先 clear()，分页时直接追加） */
	public void addAllRefreash(List<T> data) {
		mData.addAll(data);
		notifyDataSetChanged();
	}

	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}

	public void remove(T item) {
		// Removes only the first element that equals item.
		mData.remove(item);
		notifyDataSetChanged();
	}

	/** 当前数据（即适配器自己的列表） */
	public List<T> getValues() {
		// Changes made through the returned list skip notifyDataSetChanged, so the caller must
		// call it.
		return mData;
	}
}

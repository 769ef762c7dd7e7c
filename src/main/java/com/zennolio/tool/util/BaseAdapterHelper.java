/*
 * Holds one inflated row of a list adapter and is stored in the row's tag, so a recycled
 * convertView gives back the same helper with only its position updated. The setters look views up
 * by id through a per-row cache and return this for chaining. Image URLs go to ImgUtils along with
 * the row, the parent and the current position.
 */
package com.zennolio.tool.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

/**
 * QuickAdapter 的行视图持有者：缓存按 id 找到的子视图，并提供常用的赋值方法。
 */
public class BaseAdapterHelper {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private final ViewGroup mParent;
	private final AQuery mAQuery;
	private int mPosition;

	private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get reads this tag back when the row is recycled.
		mConvertView.setTag(this);
		mParent = parent;
		mAQuery = new AQuery(mConvertView);
		mPosition = position;
	}

	static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new BaseAdapterHelper(context, parent, layoutId, position);
		}
		BaseAdapterHelper helper = (BaseAdapterHelper) convertView.getTag();
		// Cached views stay valid because the same row is reused, but the position passed to the
		// image loaders must be refreshed.
		helper.mPosition = position;
		return helper;
	}

	/** 行视图 */
	public View getView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// Ids must exist in the row layout: a missing id caches null, and the setters then
			// throw on it.
			mViews.put(viewId, view);
		}
		return (V) view;
	}

	public BaseAdapterHelper setText(int viewId, CharSequence value) {
		TextView view = getView(viewId);
		view.setText(value);
		return this;
	}

	public BaseAdapterHelper setVisible(int viewId, boolean visible) {
		View view = getView(viewId);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
		ImageView view = getView(viewId);
		view.setImageResource(imageResId);
		return this;
	}

	/**
	 * 网络图片，加载中和失败时显示 preRes
	 *
	 * @param round 是否圆角
	 */
	public BaseAdapterHelper setImgUrl(int viewId, String url, int preRes, boolean round) {
		ImgUtils.setListIconWithPre(mAQuery, mConvertView, mParent, url, mPosition, viewId, 0, preRes, round);
		return this;
	}

	/**
	 * 网络图片，使用默认的占位图
	 *
	 * @param round 是否圆角
	 */
	public BaseAdapterHelper setImageUrl(int viewId, String url, boolean round) {
		ImgUtils.setListIconPerson(mAQuery, mConvertView, mParent, url, mPosition, viewId, 0, round);
		return this;
	}
}

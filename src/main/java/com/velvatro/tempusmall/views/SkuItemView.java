/*
 * Builds one labelled, single-choice GridView for each spec item and tags it with that item's id.
 * It preselects the values of the first Sku and tells a listener when the specs are set or every
 * grid has a checked value. getSelectItems narrows the Sku list by each grid's checked value and
 * returns a SkuId only when exactly one Sku remains. The price and stock lookups compare against
 * that id. setSkuItems must run before the query methods, since only it fills mSkus and the grids.
 */
package com.velvatro.tempusmall.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.product.ProductBase;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.QuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品规格单品项选择控件
 *
 */
public class SkuItemView extends LinearLayout {

	private static final String TAG = "SkuItemView";
	private List<ProductBase.SkuItem> mSkuItems;
	private List<ProductBase.Sku> mSkus;
	private SkuItemSelectLisenter mSelectLisenter;
	
	//每个skuitem的单独视图
	private List<View> mSkuViews;
	private LayoutInflater inflater;
	
	public SkuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		init();
	}

	//此处设置sku属性值
	public void setSkuItems(List<ProductBase.SkuItem> skuItems, List<ProductBase.Sku> skus) {
		// Clearing mSkuViews and the child views first keeps repeated calls from stacking grids;
		// grids appear in the order of skuItems.
		mSkuItems = skuItems;
		mSkus = skus;
		mSkuViews.clear();
		this.removeAllViews();
		for(int i=0; i<mSkuItems.size(); i++)
		{
			add(mSkuItems.get(i));
		}
		//设置默认选中
		setDefaultValue();
		
		//回调函数通知规格实例属性选取完毕，可以展示依据sku计算出的相应价格
		if(mSelectLisenter != null)
		{
			// The listener fires after the defaults are applied, without checking isAllSelect.
			mSelectLisenter.onSelectLisenter();
		}
	}

	//以第一个sku的属性值作为默认选中
	@SuppressLint("NewApi") 
	private void setDefaultValue()
	{
		List<Map<String, String>> list;
		// mSkus must be non-empty, or get(0) throws IndexOutOfBoundsException; each map holds the
		// keys "ItemId" and "ValueId".
		list = mSkus.get(0).getSkuItems();
		
		for(int j=0; j<list.size(); j++)
		{
			// Each entry names a grid by its item id and, within it, a value by its ValueId.
			GridView gv = findSkuViewByItemId(list.get(j).get("ItemId"));
			int pos = findPosByItemValue(gv, list.get(j).get("ValueId"));
			
			// In single-choice mode this check replaces any earlier check in the same grid.
			gv.setItemChecked(pos, true);
		}
	}
	
	/**
	 * Matches the tag that add sets on the outer view, then returns the grid inside it.
	 */
	private GridView findSkuViewByItemId(String itemId)
	{
		for(int i=0; i<mSkuViews.size(); i++)
		{
			if(itemId.equals((String)mSkuViews.get(i).getTag()))
			{
				return (GridView)mSkuViews.get(i).findViewById(R.id.fdgvSkuItems);
			}
		}
		CommUtil.logD(TAG, "findSkuViewByItemId() is not found!");
		return null;
	}
	
	/**
	 * Scans the adapter linearly by Item id and returns -1 when no item matches.
	 */
	private int findPosByItemValue(GridView gv, String itemValue)
	{
		for(int i=0; i<gv.getAdapter().getCount(); i++)
		{
			ProductBase.Item item = (ProductBase.Item)gv.getAdapter().getItem(i);
			if(item.getId().equals(itemValue))
			{
				return i;
			}
		}
		CommUtil.logD(TAG, "findPosByItemValue() is not found!");
		return -1;
	}
	
	private void add(ProductBase.SkuItem skuItem)
	{
		View view = inflater.inflate(R.layout.layout_sku_item, null);
		// mSkuViews keeps the same order as the child views, which getSelectItems and isAllSelect
		// walk.
		mSkuViews.add(view);
		
		((TextView)view.findViewById(R.id.tvSkuItemName)).setText(skuItem.getItemName());
		
		addView(view);
		
		//设置GridView和适配器
		view.setTag(skuItem.getItemId());
		GridView gv = (GridView)view.findViewById(R.id.fdgvSkuItems);
 		gv.setTag(skuItem.getItemId());
		setGridView(gv, skuItem.getItems());
	}

	@SuppressLint("NewApi") 
	private void setGridView(final GridView gv, List<ProductBase.Item> items)
	{
		QuickAdapter<ProductBase.Item> adapter = new QuickAdapter<ProductBase.Item>(
				getContext(), R.layout.item_product_skuitem, items) {
			@Override
			protected void convert(BaseAdapterHelper helper, ProductBase.Item item,
					int position) {
				helper.setText(R.id.tvItem, item.getValue());
			}
		};
		gv.setAdapter(adapter);
		// Single choice gives each grid at most one checked position, which getCheckedItemPosition
		// reports.
		gv.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		setItemClick(gv);
	}

	//设置规格选择
	@SuppressLint("NewApi") 
	private void setItemClick(final GridView gv)
	{
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@SuppressLint("NewApi") 
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//回调函数通知
				if(isAllSelect())
				{
					if(mSelectLisenter != null)
					{
						mSelectLisenter.onSelectLisenter();
					}
				}
			}
		});
	}
	
	//获得当前选中的规格实例的skuId
	@SuppressLint("NewApi") 
	public String getSelectItems()
	{
		String strSkuId = "";
		List<ProductBase.Sku> tmpSkus = new ArrayList<ProductBase.Sku>();
		// Filtering works on a copy, so mSkus itself is never narrowed.
		tmpSkus.addAll(mSkus);
		for(int i=0; i<mSkuViews.size(); i++)
		{
			GridView gv = (GridView)mSkuViews.get(i).findViewById(R.id.fdgvSkuItems);
			ProductBase.Item item = (ProductBase.Item)gv.getAdapter().getItem(gv.getCheckedItemPosition());
			// For example, Skus A(red,M), B(red,L) and C(blue,M) with red checked become A and B;
			// then M leaves only A, whose id is returned.
			tmpSkus = filterSkusBySelectItem(tmpSkus, item, (String)gv.getTag());
		}
		
		// When zero or several Skus remain, an empty string is returned and the case is logged.
		if(tmpSkus.size()==1)
		{
			strSkuId = tmpSkus.get(0).getSkuId();
		}else
		{
			CommUtil.logD(TAG, "getSelectItems() is error, filter is error");
		}
		return strSkuId;
	}

	//通过用户选择的单品项，通过规格实例过滤
	//返回的是单个item命中的规格集合
	private List<ProductBase.Sku> filterSkusBySelectItem(List<ProductBase.Sku> list, ProductBase.Item item, String itemId) {
		// Keeps each Sku whose entry for itemId has a ValueId equal to the checked Item's id.
		List<ProductBase.Sku> list_sub = new ArrayList<ProductBase.Sku>();
		for(int i=0; i<list.size(); i++)
		{
			for(Map<String, String> skuitem : list.get(i).getSkuItems())
			{
				if(itemId.equals(skuitem.get("ItemId")))
				{
					if(item.getId().equals(skuitem.get("ValueId")))
					{
						list_sub.add(list.get(i));
					}
				}
			}
		}
		return list_sub;
	}
	
	//检查所有规格是否已经选择完毕
	@SuppressLint("NewApi") 
	private boolean isAllSelect()
	{
		// Returns false at the first grid with no checked position; with no grids it returns true.
		for(int i=0; i<mSkuViews.size(); i++)
		{
			GridView gv = (GridView)mSkuViews.get(i).findViewById(R.id.fdgvSkuItems);
			if(gv.getCheckedItemPosition()<0)
			{
				return false;
			}
		}
		return true;
	}
	
	//返回价格接口
	public double getPriceBySku(List<ProductBase.Sku> skus)
	{
		// getSelectItems runs again on each iteration; the list passed in is searched, not mSkus,
		// and -1 means no Sku in it has the selected id.
		for(ProductBase.Sku sku : skus)
		{
			if(sku.getSkuId().equals(getSelectItems()))
			{
				return sku.getSalePrice();
			}
		}
		CommUtil.logD(TAG, "skuId non-existent");
		return -1;
	}
	
	//返回库存接口
	public int getRemainderNumBySku(List<ProductBase.Sku> skus)
	{
		// Works like getPriceBySku but returns the stock, with -1 when no Sku in the list matches.
		for(ProductBase.Sku sku : skus)
		{
			if(sku.getSkuId().equals(getSelectItems()))
			{
				return sku.getStock();
			}
		}
		CommUtil.logD(TAG, "skuId non-existent");
		return -1;
	}
	
	private void init()
	{
		// Created from the constructor so that setSkuItems can clear it on its first call.
		mSkuViews = new ArrayList<View>();			
	}
	
	/**
	 * If this is set after setSkuItems, the callback from that call is skipped because the
	 * listener was still null.
	 */
	public void setSkuItemSelectLisenter(SkuItemSelectLisenter lisenter)
	{
		mSelectLisenter = lisenter;
	}
	
	//规格值选择完成后的回调接口
	public interface SkuItemSelectLisenter
	{
		void onSelectLisenter();
	}
}

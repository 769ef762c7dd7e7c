/*
 * Shows the home-page navigation entries passed in by the starting intent as a grid of
 * icon-and-title cells, and opens the matching destination when a cell is tapped. The list is read
 * in getExtra and the grid is found in findView. init builds the adapter over both, so it relies
 * on those two hooks having run first. Each tap goes through openNavigation, which picks an
 * IndexType opener by the entry's navigation type.
 */
package com.velvatro.tempusmall.baibaoxiang;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.index.IndexType;
import com.velvatro.tempusmall.index.model.Navigation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.ImgUtils;
import com.zennolio.tool.util.QuickAdapter;

import java.util.List;
import java.util.Map;

/**
 * 百宝箱：首页全部导航入口（附加数据 "navigations" 为导航列表）
 */
public class BaiBaoXiangActivity extends BaseActivity {
	private GridView gvNavigation;
	private List<Navigation> mNavigations;
	private QuickAdapter<Navigation> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bai_bao_xiang);
		super.onCreate(savedInstanceState);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getExtra() {
		// The cast is unchecked. A missing extra leaves the list null, which init tolerates.
		mNavigations = (List<Navigation>) getIntent().getSerializableExtra("navigations");
	}

	@Override
	public void findView() {
		gvNavigation = (GridView) getViewInstance(R.id.gvNavigation);
	}

	@Override
	public void init() {
		mPageHead = getPageHead(this, null);
		mPageHead.setTitleText(R.string.title_bai_bao_xiang);
		mAdapter = new QuickAdapter<Navigation>(this, R.layout.item_navigation) {
			@Override
			protected void convert(BaseAdapterHelper helper, final Navigation item, int position) {
				helper.setText(R.id.tvName, item.getTitle());
				ImgUtils.setImageIconAnsyCachePre(item.getIcon(), (ImageView) helper.getView(R.id.ivIcon),
						R.drawable.maternal_and_child_zone);
				// The listener is set on the whole cell view, and because item is final each
				// listener keeps the entry its cell was bound with.
				helper.getView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						openNavigation(item);
					}
				});
			}
		};
		gvNavigation.setAdapter(mAdapter);
		// Without the extra the adapter stays empty and the grid shows nothing.
		if (mNavigations != null) {
			mAdapter.addAllRefreash(mNavigations);
		}
	}

	private void openNavigation(Navigation item) {
		// A type outside the five cases falls through without opening anything. The topic and
		// category openers also get the title, while link, brand and product get only Values.
		switch (item.getNavigationType()) {
		case IndexType.TOPIC:
			IndexType.getInstance().openTopic(this, item.getValues(), item.getTitle());
			break;
		case IndexType.CATEGORY:
			IndexType.getInstance().openCategory(this, item.getValues(), item.getTitle());
			break;
		case IndexType.LINK:
			IndexType.getInstance().openWeb(this, item.getValues());
			break;
		case IndexType.BRAND:
			IndexType.getInstance().openBrand(this, item.getValues());
			break;
		case IndexType.PRODUCT:
			IndexType.getInstance().openProduct(this, item.getValues());
			break;
		}
	}

	@Override
	public void setListener() {
	}

	@Override
	public Map<String, Object> getRequestMap(TypeNum type) {
		return null;
	}
}

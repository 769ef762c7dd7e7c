/*
 * Shows the user's browse history in a pull-to-refresh list. init creates a
 * BrowseHistoryController with this activity's Handler and requests the first page. The
 * controller's response callbacks post MSG_CODE_* messages, which the Handler turns into list,
 * no-more or empty-state updates. Pulling to refresh restarts at page 1, and reaching the last
 * item loads the next page while the adapter holds fewer rows than the server reports. Each row's
 * add-cart button calls the public mController.
 */
package com.velvatro.tempusmall.history;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvatro.tempusmall.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.util.JumpPageHelper;

import java.util.Map;

/**
 * 我的足迹
 *
 */
public class BrowseHistoryActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {


	private PullToRefreshListView ptrlvResult;
	private BrowseHistoryAdapter mAdapter;
	public static final int MSG_CODE_GET_HISTORY = 1;
	public static final int MSG_CODE_NOT_MORE = 2;
	public static final int MSG_CODE_NOT_DATA = 3;
	public BrowseHistoryController mController;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * messages from the controller are handled on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_CODE_GET_HISTORY:
				//清空之前的数据
				mAdapter.clear();
				// The controller appends every page into data.getResults(), so clearing and
				// re-adding the whole list keeps the adapter equal to all pages fetched so far.
				mAdapter.addAllRefreash(mController.data.getResults());
				break;
			case MSG_CODE_NOT_MORE:
				ptrlvResult.noMore();
				break;
			case MSG_CODE_NOT_DATA:
				// Sent only when page 1 reports zero records; the empty view is hidden again by
				// onRefreshComplete.
				mErrorViews.dataNull(getResources().getString(R.string.history_no_data), "", R.drawable.ic_history_empty, null, null);
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_browse_history) ;
		super.onCreate(savedInstanceState);		
	}

	@Override
	public void getExtra() {
	}

	@Override
	public void findView() {
		ptrlvResult = (PullToRefreshListView) getViewInstance(R.id.ptrlvResult);
	}
	
	/**
	 * 初始化列表
	 */
	private void initAdapter() {
		mAdapter = new BrowseHistoryAdapter(this);
				
		/**
		 * 设置适配器
		 */
		ptrlvResult.setAdapter(mAdapter);
	}

	@Override
	public void init() {
		initTitle();
		mController = new BrowseHistoryController(this,mHandler);
		//第一次加载
		mController.requestHistory();
		//初始化适配器
		initAdapter();
		// The handler uses mErrorViews for the empty state, and onRefreshComplete uses it to hide
		// the error view.
		mErrorViews = getErrorViews(this, (ViewGroup)getViewInstance(R.id.llAlert), R.color.white);
	}
	
	private void initTitle() {
		mPageHead = getPageHead(this, null);
		mPageHead.setTitleText(R.string.history_my_title);
	}
	

	@Override
	public void setListener() {
		ptrlvResult.setOnRefreshListener(this);
		ptrlvResult.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			public void onLastItemVisible() {
				// Compares loaded rows with the server total: 18 of 20 loaded fetches the next
				// page, while 20 of 20 posts MSG_CODE_NOT_MORE.
				if (mAdapter.getCount() < mController.data.getTotalNumOfRecords()) {
					ptrlvResult.autoLoading();
					mController.requestHistory();
				} else {
					mHandler.sendEmptyMessage(MSG_CODE_NOT_MORE);
				}
			}
		});
		
		// The click position is offset by one from the adapter index, so position-1 selects the
		// tapped item.
		ptrlvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//跳转到商品详细页面
				JumpPageHelper.getInstance().openProductPage(mAdapter.getItem(position-1).getProductId()+"", BrowseHistoryActivity.this);
			}
		});
		
	}

	@Override
	public Map<String, Object> getRequestMap(TypeNum typeNum) {
		return null;
	}
	
	/**
	 * The controller calls this on every history response, success or failure, to stop the refresh
	 * indicator and hide the error view.
	 */
	public void onRefreshComplete() {
		ptrlvResult.onRefreshComplete();
		mErrorViews.hideError();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		//重新初始化，从第一页开始
		mController.mPageIndex = 1;
		// With mPageIndex at 1, the controller replaces its data instead of appending, so the list
		// restarts from the first page.
		mController.requestHistory();
	}
	
}

/*
 * Builds the home screen as a pull-to-refresh list. The list header holds the banner, the
 * navigation grid and the hot-sale, recommend, promotional and topic sections, and the list rows
 * show suggested products. init creates an IndexController with this fragment's Handler, along
 * with the helpers and adapters, then starts loadData. Each network result comes back as a message
 * to mHandler, which redraws the page or updates the list state. Pulling down re-requests
 * everything, while reaching the last row loads the next suggestion page; mIsLoading guards that
 * path so only one page request runs at a time.
 */
package com.velvatro.tempusmall.index;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velvatro.tempusmall.MainActivity;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.index.model.MultiSuggestProducts;
import com.velvatro.tempusmall.index.model.SuggestProductResults;
import com.velvatro.tempusmall.model.MeberSummaryInfo;
import com.velvatro.tempusmall.otto.BusProvider;
import com.velvatro.tempusmall.views.AdvertShowView;
import com.velvatro.tempusmall.views.FullDisplayGridView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;
import com.zennolio.tool.BaseFragment;
import com.zennolio.tool.util.CommUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class IndexFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	private static final String TAG = "IndexFragment";

	private View vMain;

	private View vHeader;

	/**
	 * Message codes sent by IndexController; each value maps to one case in mHandler.
	 */
	public static final int MSG_CODE_GET_ALL = 1;

	public static final int MSG_CODE_ADD_CART_SUCC = 2;

	public static final int MSG_CODE_GET_SUGGEST_PRODUCT = 3;

	public static final int MSG_CODE_NO_MORE = 4;

	public static final int MSG_CODE_GET_ALL_FAIL = 5;

	public static final int MSG_CODE_GET_SUGGEST_PRODUCT_FAIL = 6;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CODE_GET_ALL:
				// The UI is rebuilt before the refresh spinner stops.
				setUI();
				ptrListView.onRefreshComplete();
				break;
			case MSG_CODE_ADD_CART_SUCC:
				CommUtil.showToast(getActivity(), R.string.cart_add_succ);

				// After the toast, a MeberSummaryInfo event flagged with setQuestNetwork(true) is
				// posted on the bus.
				MeberSummaryInfo event = new MeberSummaryInfo();
				event.setQuestNetwork(true);
				BusProvider.getInstance().post(event);
				break;
			case MSG_CODE_GET_SUGGEST_PRODUCT:
				// The new page is appended to mSuggestList, and the adapter is then cleared and
				// rebuilt from the whole accumulated list rather than having rows added.
				if (mController.mSuggestProductResults.getResults().size() > 0) {
					for (int i = 0; i < mController.mSuggestProductResults.getResults().size(); i++) {
						mSuggestList.add(mController.mSuggestProductResults.getResults().get(i));
					}
				}
				mSuggestProductAdapter.clear();
				mSuggestProductAdapter.addAllRefreash(MultiSuggestProducts.putSuggestProducts2Array(mSuggestList));
				ptrListView.onRefreshComplete();
				mIsLoading = false;
				break;
			case MSG_CODE_NO_MORE:
				// mIsLoading is not cleared here, so further end-of-list loads stay blocked until
				// setUI resets it after the next full load.
				ptrListView.noMore();
				break;
			case MSG_CODE_GET_ALL_FAIL:
				// Only the spinner stops; the content already shown stays as it is.
				ptrListView.onRefreshComplete();
				break;
			case MSG_CODE_GET_SUGGEST_PRODUCT_FAIL:
				// The same page is asked for again at the next end of the list.
				mController.mPageIndex--;
				ptrListView.dismissFooter();
				mIsLoading = false;
				break;
			}

		}
	};

	private IndexController mController;

	// 头部相关
	private FrameLayout flAdvert;// 广告主图区域
	private AdvertShowView advertShowView;
	private FullDisplayGridView fdgvNavigation;
	private NavigationAdapter mNavigationAdapter;

	// 特卖
	private HotSaleHelper mHotSaleHelper;
	// 推荐
	private RecommendHelper mRecommendHelper;
	// 促销
	private PromotionalHelper mPromotionalHelper;
	// 专题
	private TopicHelper mTopicHelper;
	// 猜你喜欢的
	private List<SuggestProductResults.SuggestProduct> mSuggestList = null;// 显示的底部商品级
	private PullToRefreshListView ptrListView;

	private SuggestProductAdapter mSuggestProductAdapter;

	/**
	 * Set when a page request starts. Cleared when a page arrives, when a page request fails, or
	 * when setUI redraws the whole page.
	 */
	private boolean mIsLoading = false;

	private static IndexFragment instance;

	/**
	 * Creates the instance lazily on the first call, and later calls return that same instance.
	 */
	public static IndexFragment getInstance() {
		if (instance == null) {
			instance = new IndexFragment();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CommUtil.logD(TAG, "onCreateView.");
		vMain = inflater.inflate(R.layout.fragment_main_index_new, container, false);
		// The header is inflated without a parent, and initAdapter later attaches it as the list's
		// header view.
		vHeader = inflater.inflate(R.layout.fragment_main_index_header, null);
		super.onCreateView(inflater, container, savedInstanceState);
		return vMain;
	}

	@Override
	public void show() {

	}

	// 做广告
	private void setBanner() {
		// A new AdvertShowView replaces the old one on every redraw, so the click listeners are
		// registered again on its fresh image views.
		advertShowView = new AdvertShowView(this.getActivity());
		flAdvert.removeAllViews();
		advertShowView.show(mController.getBannerResults());
		flAdvert.addView(advertShowView);
		mBannerHelper.setAdvertViewsLisener(advertShowView.getAdvertViews());
	}

	private BannerHelper mBannerHelper;

	@Override
	public void findView() {
		flAdvert = (FrameLayout) vHeader.findViewById(R.id.flAdvert);
		fdgvNavigation = (FullDisplayGridView) vHeader.findViewById(R.id.fdgvNavigation);
		ptrListView = (PullToRefreshListView) vMain.findViewById(R.id.ptrListView);
	}

	@Override
	public void setListener() {
		ptrListView.setOnRefreshListener(this);
		ptrListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// The event is ignored while a pull refresh is running or a page request is
				// already in flight.
				if (ptrListView.isRefreshing() || mIsLoading) {
					return;
				} else {
					mIsLoading = true;
					ptrListView.autoLoading();
					onLastItemVisibled();
				}
			}
		});

	}

	@Override
	public void init() {
		// The controller receives mHandler here. BannerHelper does not read the controller when
		// built; it reaches it through getController on each click.
		mController = new IndexController(this, mHandler);
		mBannerHelper = new BannerHelper(this);
		initAdapter();
		mHotSaleHelper = new HotSaleHelper(getBaseActivity(), vHeader.findViewById(R.id.llHotSale));
		mRecommendHelper = new RecommendHelper(getActivity(), vHeader.findViewById(R.id.llRecommend));
		mPromotionalHelper = new PromotionalHelper(getActivity(), vHeader.findViewById(R.id.llPromotional));
		mTopicHelper = new TopicHelper(IndexFragment.this.getActivity(), getViewInstance(vHeader, R.id.llTopic));
		// loadData runs only after all helpers exist, because setUI, triggered by the resulting
		// MSG_CODE_GET_ALL, uses every one of them.
		mController.loadData();
		initRefresh();
	}

	private void initRefresh() {
		// Sets the labels on the end loading layout only, since the arguments are includeStart
		// false and includeEnd true.
		ILoadingLayout startLabels = ptrListView.getLoadingLayoutProxy(false, true);
		startLabels.setPullLabel(getString(R.string.label_refresh_pull_up));
		startLabels.setRefreshingLabel(getString(R.string.label_refreshing));
		startLabels.setReleaseLabel(getString(R.string.label_refresh_release));
	}

	private void initAdapter() {
		mNavigationAdapter = new NavigationAdapter(this);
		fdgvNavigation.setAdapter(mNavigationAdapter);

		// Uses vHeader, so onCreateView must already have run.
		ptrListView.getRefreshableView().addHeaderView(vHeader);

		// Only pull-from-start refresh is enabled; further pages load through the last-item
		// listener instead.
		ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mSuggestProductAdapter = new SuggestProductAdapter(this);
		ptrListView.setAdapter(mSuggestProductAdapter);
	}

	// 设置界面
	private void setUI() {
		// Resets paging, because a full response replaces the first page of suggestions: the
		// counter returns to 0 and the loading flag is cleared.
		mIsLoading = false;
		mController.mPageIndex = 0;
		mNavigationAdapter.clear();
		mNavigationAdapter.addAllRefreash(mController.getNavigations8());
		setBanner();
		// Hides the title view above the suggestions when the response has none, and shows it
		// otherwise.
		if (mController.getSuggestProductResults() == null || mController.getSuggestProductResults().isEmpty()) {
			vHeader.findViewById(R.id.tvCnXiHuan).setVisibility(View.GONE);
		} else {
			vHeader.findViewById(R.id.tvCnXiHuan).setVisibility(View.VISIBLE);
		}
		mSuggestProductAdapter.clear();
		if (mSuggestList != null) {
			mSuggestList.clear();
		}
		// mSuggestList adopts the controller's list, and later pages are appended to it in
		// mHandler; a null list is replaced with an empty one.
		mSuggestList = mController.getSuggestProductResults();
		if (mSuggestList == null) {
			mSuggestList = new ArrayList<SuggestProductResults.SuggestProduct>();
		}
		mSuggestProductAdapter.addAllRefreash(MultiSuggestProducts.putSuggestProducts2Array(mSuggestList));

		// Each helper receives its section list directly; HotSaleHelper calls size() on its list,
		// so that list must be non-null.
		mHotSaleHelper.updateUI(mController.getHostSaleResults());
		mRecommendHelper.updateUI(mController.getRecommendResults());
		mPromotionalHelper.updateUI(mController.getPromotionalResults());
		mTopicHelper.updateUI(mController.geTopics());
	}

	public IndexController getController() {
		return mController;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
	}

	public void backToTop() {
	}

	@Override
	public void onResume() {
		super.onResume();
		CommUtil.logD(TAG, "The IndexFragment is onReusme.");
		((MainActivity) getActivity()).controllTopShow(0, true);
		MobclickAgent.onPageStart("IndexFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		CommUtil.logD(TAG, "The IndexFragment is onPause.");
		MobclickAgent.onPageEnd("IndexFragment");
	}

	public void toRefresh() {
	};

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down refetches everything. On success, setUI redraws the page and resets paging;
		// on failure, only the spinner stops.
		mController.requestAll();
	}

	// 加载
	private void onLastItemVisibled() {
		// The counter is incremented before the request. For example, from page 0 the first
		// end-of-list asks for page 1; if that fails, the handler returns the counter to 0, and
		// the next attempt asks for page 1 again.
		mController.mPageIndex++;
		mController.requestSuggestProduct(mController.mPageIndex);
	}
}

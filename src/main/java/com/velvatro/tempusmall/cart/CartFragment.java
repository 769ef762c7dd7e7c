/*
 * Shows the shopping cart as an expandable list that the user can pull down to refresh. It
 * switches between a normal mode and an edit mode used for deleting items, and starts checkout
 * with the selected items. A CartController built in init reports back through mHandler, whose
 * message codes drive the UI updates: loaded data, selection and quantity changes, an empty cart
 * and mode switches. The adapter and the controller share item selection state, so after a
 * selection change the handler re-reads isAllSelect and isHasSelect to sync the check-all box and
 * the delete button. Data reloads on every onResume and every pull-to-refresh.
 */
package com.velvatro.tempusmall.cart;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvatro.tempusmall.MainActivity;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.cart.model.CartItem;
import com.velvatro.tempusmall.model.MeberSummaryInfo;
import com.velvatro.tempusmall.order.ConfirmOrderActivity;
import com.velvatro.tempusmall.otto.BusProvider;
import com.velvatro.tempusmall.otto.GoShopingEvent;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;
import com.zennolio.tool.BaseFragment;
import com.zennolio.tool.dialog.DialogUtils;
import com.zennolio.tool.dialog.DialogUtils.WarnListener;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.ErrorViews;
import com.zennolio.tool.util.ErrorViews.IReloadDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车Fragment
 */
public class CartFragment extends BaseFragment implements OnClickListener,OnRefreshListener<ExpandableListView>{

	/**
	 * Set to true by setType when the host activity is CartActivity; it keeps the back arrow
	 * visible and makes init call show.
	 */
	private boolean isFromNewPage = false;//是否从新的activity启动
	private ErrorViews mErrorViews;
	private View vMain;
	private Button btnTitleRight;
	public TextView tvDel;
	private PullToRefreshExpandableListView lvCart;
	private RelativeLayout rlGroup;
	private Dialog mDlg;
	/**
	 * Message codes handled by mHandler; the controller and adapters send them, and each case
	 * below performs one UI update.
	 */
	public static final int MSG_CODE_GET_DATA = 0x01;//获取数据
	public static final int MSG_CODE_UPDATE = 0x00000002;//更新状态
	public static final int MSG_CODE_UPDATE_CARTITEM = 0x00000003;//更新CartItem的数量
	public static final int MSG_CODE_CART_EMPTY = 0x00000004;//购物车为空
	public static final int MSG_CODE_INTO_EDIT_MODE = 0x00000005;//进入编辑模式
	public static final int MSG_CODE_INTO_NORMAL_MODE = 0x00000006;//进入正常模式

	/**
	 * Created in init with this fragment and mHandler; it is null until then, which getData checks
	 * before requesting.
	 */
	private CartController mCartController;//控制类
	private TextView tvCheckAll;
	public CartAdapter mCartAdapter;
	/**
	 * Read by the title-button click to decide whether that click enters edit mode or returns to
	 * normal mode.
	 */
	private boolean isEditMode = false;//是否为编辑模式
	private static final String TAG = "CartFragment";
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_CODE_GET_DATA://获得数据
				try {
					btnTitleRight.setVisibility(View.VISIBLE);
					vMain.findViewById(R.id.rlContent).setVisibility(View.VISIBLE);
					mErrorViews.hideError();
					// msg.obj carries the hash code of the controller that made the request, and
					// the list is refilled only when it matches the current controller; a
					// non-Integer obj throws here and is caught below.
					if((Integer)msg.obj == mCartController.hashCode()){
						// Clearing first makes addAllRefresh replace the rows rather than append
						// to them.
						mCartAdapter.clear();
						mCartAdapter.addAllRefresh(mCartController.getCartItems());
						//展开所有分组
						for (int i = 0; i < mCartAdapter.getGroupCount(); i++) {
							((ExpandableListView) lvCart.getRefreshableView())
							.expandGroup(i);
						}
						tvCheckAll.setSelected(mCartController.isAllSelect());
					}
				} catch (Exception e) {
					// Failures are only logged; controlDelBtn below still runs so the delete
					// button matches the selection.
					CommUtil.logE(TAG, e + "");
				}
				controlDelBtn();
				break;
			// A quantity changed: the rows are redrawn and MSG_CODE_UPDATE is queued to sync
			// check-all and delete. A MeberSummaryInfo with setQuestNetwork(true) is then posted
			// on the event bus for subscribers.
			case MSG_CODE_UPDATE_CARTITEM:
				mCartAdapter.notifyDataSetChanged();
				mHandler.sendEmptyMessage(MSG_CODE_UPDATE);
				//通知购物车已更新
				MeberSummaryInfo m=new MeberSummaryInfo();
				m.setQuestNetwork(true);
				BusProvider.getInstance().post(m);
				break;
			case MSG_CODE_UPDATE:
				tvCheckAll.setSelected(mCartController.isAllSelect());
				controlDelBtn();
				mCartAdapter.notifyDataSetChanged();
				break;
			// Sent both for an empty cart and for a logged-out user (see getData); the edit button
			// is hidden because there is nothing to edit.
			case MSG_CODE_CART_EMPTY:
				vMain.findViewById(R.id.rlContent).setVisibility(View.VISIBLE);
				setEmptyView();
				btnTitleRight.setVisibility(View.GONE);
				break;
			// Pulling is disabled while editing so a reload cannot replace rows during selection;
			// normal mode re-enables pulling from the top only.
			case MSG_CODE_INTO_EDIT_MODE:
				intoEditMode();
				lvCart.setMode(Mode.DISABLED);
				break;
			case MSG_CODE_INTO_NORMAL_MODE:
				intoNormalMode();
				lvCart.setMode(Mode.PULL_FROM_START);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Red and clickable when at least one item is selected, gray and unclickable otherwise, so the
	 * delete dialog opens only with a selection.
	 */
	private void controlDelBtn() {
		//操作删除按钮
		if(mCartController.isHasSelect()){
			tvDel.setBackgroundColor(getResources().getColor(R.color.bg_submit_red));
			tvDel.setClickable(true);
		}else{
			tvDel.setBackgroundColor(getResources().getColor(R.color.bg_del_gray));
			tvDel.setClickable(false);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vMain = inflater.inflate(R.layout.fragment_main_cart, container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		return vMain;
	}
	
	@Override
	public void show() {
	}
	
	/**
	 * Runs on every resume and does nothing before the adapter exists. With groups it resets the
	 * title button to normal mode; with none it hides the button.
	 */
	private void resetUI() {
		//更新UI
		if(mCartAdapter != null){
			if(mCartAdapter.getGroupCount() != 0){
				initNormalMode();
			} else {
				btnTitleRight.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void findView() {
		lvCart = (PullToRefreshExpandableListView) getViewInstance(vMain, R.id.lvCart);
		tvCheckAll = (TextView) vMain.findViewById(R.id.tvCheckAll);
		rlGroup = (RelativeLayout) vMain.findViewById(R.id.rlGroup);
		btnTitleRight = (Button) vMain.findViewById(R.id.btnTitleRight);
		tvDel = (TextView) vMain.findViewById(R.id.tvDel);
	}
	/**
	 * Relies on setType having run; the back arrow is hidden unless the fragment is hosted by
	 * CartActivity.
	 */
	private void initTitle() {
		if(!isFromNewPage)vMain.findViewById(R.id.ivBack).setVisibility(View.INVISIBLE);
		((TextView) (TextView) vMain.findViewById(R.id.tvTitle))
				.setText(R.string.tab_shop_cart);
		btnTitleRight.setText(R.string.btn_edit);
		btnTitleRight.setVisibility(View.VISIBLE);
	}
	@Override
	public void init() {
		// Content stays hidden until the first data or empty-cart message makes it visible.
		vMain.findViewById(R.id.rlContent).setVisibility(View.INVISIBLE);
		// setType must precede initTitle, which reads isFromNewPage.
		setType();
		initTitle();
		initAdapter();
		initDlg();
		mCartController = new CartController(this,mHandler);
		mErrorViews = new ErrorViews(getActivity(), rlGroup, R.color.bg_main_white);
		if(isFromNewPage){
			this.show();
		}
	}

	private void setType() {
		if(getActivity() instanceof CartActivity){
			isFromNewPage = true;
		}
	}

	private void initAdapter() {
		mCartAdapter = new CartAdapter(this,mHandler);
		lvCart.getRefreshableView().setAdapter(mCartAdapter);
		lvCart.getRefreshableView().setGroupIndicator(null);
		lvCart.getRefreshableView().setCacheColorHint(android.R.color.transparent);  
		lvCart.getRefreshableView().setSelector(android.R.color.transparent);
		// Returning true consumes group clicks so groups cannot be collapsed; MSG_CODE_GET_DATA
		// expands every group after each load.
		lvCart.getRefreshableView().setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		//加载提示语设置
		ILoadingLayout startLabels = lvCart.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(getString(R.string.label_refresh_pull));
		startLabels.setRefreshingLabel(getString(R.string.label_refreshing));
		startLabels.setReleaseLabel(getString(R.string.label_refresh_release));
		lvCart.setMode(Mode.PULL_FROM_START);
	}

	public void goGuangGuangClick() {
		BusProvider.getInstance().post(new GoShopingEvent());
	}
	
	private void setEmptyView() {
		// Shows the empty tip, button text and icon inside rlGroup; the button posts
		// GoShopingEvent through goGuangGuangClick.
		mErrorViews.dataNull(getString(R.string.cart_empty_tip), getString(R.string.cart_guanguang), R.drawable.ic_big_cart_empty,
				new IReloadDataListener() {
					@Override
					public void onReload() {
						goGuangGuangClick();
					}
		}, null);
	}

	public CartController getCartController() {
		return mCartController;
	}
	
	/**
	 * Shows rlCartBottom, hides llCartBottom and llTotal, and shows the row delete icons. All
	 * selections are cleared so deletion starts with nothing selected.
	 */
	private void intoEditMode() {
		isEditMode = true;
		vMain.findViewById(R.id.rlCartBottom).setVisibility(View.VISIBLE);
		btnTitleRight.setVisibility(View.VISIBLE);
		btnTitleRight.setText(R.string.finish);
		vMain.findViewById(R.id.llCartBottom).setVisibility(View.GONE);
		vMain.findViewById(R.id.llTotal).setVisibility(View.GONE);
		mCartAdapter.controllDelIcon(true);
		clearAllSelect();
		mCartAdapter.notifyDataSetChanged();
	}
	
	private void clearAllSelect() {
		//取消全选并更新UI
		mCartController.setAllSelect(false);
		mCartAdapter.notifyDataSetChanged();
		mHandler.sendEmptyMessage(MSG_CODE_UPDATE);
	}

	/**
	 * Leaving edit mode hides the delete icons and also clears every selection.
	 */
	private void intoNormalMode() {
		initNormalMode();
		mCartAdapter.controllDelIcon(false);
		clearAllSelect();
	}
	
	private void initNormalMode() {
		isEditMode = false;
		vMain.findViewById(R.id.rlCartBottom).setVisibility(View.GONE);
		btnTitleRight.setVisibility(View.VISIBLE);
		btnTitleRight.setText(R.string.edit);
		vMain.findViewById(R.id.llCartBottom).setVisibility(View.GONE);
		vMain.findViewById(R.id.llTotal).setVisibility(View.GONE);
	}

	@Override
	public void setListener() {
		vMain.findViewById(R.id.tvJieSuan).setOnClickListener(this);
		tvCheckAll.setOnClickListener(this);
		vMain.findViewById(R.id.ivBack).setOnClickListener(this);
		rlGroup.setOnClickListener(this);
		btnTitleRight.setOnClickListener(this);
		tvDel.setOnClickListener(this);
		lvCart.setOnRefreshListener(this);
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.tvJieSuan:
			// Checkout needs a selection; the controller's getShopingCart result travels to
			// ConfirmOrderActivity as the "ShopingCart" extra.
			if(mCartController.isHasSelect()){
				Intent intent = new Intent(getActivity(),ConfirmOrderActivity.class);
				intent.putExtra("ShopingCart", mCartController.getShopingCart());
				CommUtil.startActivity(getActivity(), intent);
			} else {
				CommUtil.showToast(getActivity(), R.string.cart_not_select);
			}
			break;
		case R.id.tvCheckAll:
			// The new state is the opposite of the box's current look; MSG_CODE_UPDATE then
			// re-syncs the box and delete button from the controller.
			boolean selectAll;
			if(tvCheckAll.isSelected()){
				selectAll = false;
			} else {
				selectAll = true;
			}
			tvCheckAll.setSelected(selectAll);
			//设置是否全选
			mCartController.setAllSelect(selectAll);
			//更新UI
			mCartAdapter.notifyDataSetChanged();
			//更新全选及删除按钮状态
			mHandler.sendEmptyMessage(MSG_CODE_UPDATE);
			break;
		case R.id.tvDel:
			// Reachable only while controlDelBtn has made tvDel clickable.
			mDlg.show();
			break;
		case R.id.ivBack:
			CommUtil.finishActivity(getActivity());
			break;
		case R.id.btnTitleRight:
			if(!isEditMode){
				// Mode switches go through the handler, so the views change when the queued
				// message runs.
				mHandler.sendEmptyMessage(CartFragment.MSG_CODE_INTO_EDIT_MODE);
			} else {
				mHandler.sendEmptyMessage(CartFragment.MSG_CODE_INTO_NORMAL_MODE);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Confirm sends a bulk removal built from the current selection; cancel only dismisses.
	 */
	private void initDlg() {
		// 初始化删除确认 dialog
		DialogUtils dlgUtils = new DialogUtils(getActivity());
		mDlg = dlgUtils.createDlgWarn(getString(R.string.dlg_tip_remove_cart_1),
				getString(R.string.cancel), getString(R.string.confirm), new WarnListener() {
					
					@Override
					public void rightClick() {
						mCartController.requestRemoveCartItems(getRequestRemoveParam());
						mDlg.dismiss();
					}
					
					@Override
					public void leftClick() {
						mDlg.dismiss();
					}
				});
	}
	
	/**
	 * Builds one map per selected item holding its SkuId. Example: three items with the second and
	 * third selected give two maps; no selection gives an empty list. With everything selected the
	 * items come from the adapter's getSelectItems(-1); otherwise from the controller's items
	 * filtered by isSelect.
	 */
	private List<Map<String, String>> getRequestRemoveParam() {
		List<Map<String, String>> list = new ArrayList<Map<String,String>>();
		if(mCartController.isAllSelect()){
			List<CartItem> cartItems = mCartAdapter.getSelectItems(-1);
			for (CartItem cartItem : cartItems) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("SkuId", cartItem.getSkuId());
				list.add(map);
			}
		} else {
			List<CartItem> cartItems = mCartController.getCartItems();
			for (CartItem cartItem : cartItems) {
				if(cartItem.isSelect()){
					Map<String, String> map = new HashMap<String, String>();
					map.put("SkuId", cartItem.getSkuId());
					list.add(map);
				}
			}
		}
		return list;
	}

	/**
	 * Does nothing before init creates the controller; a logged-out user gets the empty-cart view
	 * without a request.
	 */
	private void getData() {
		if (mCartController != null) {
			if (isLogin()) {
				mCartController.requestCartList();
			} else {
				//未登录时显示空购物车
				mHandler.sendEmptyMessage(MSG_CODE_CART_EMPTY);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		CommUtil.logD(TAG, "The CartFragment is onReusme.");
		if(getActivity() instanceof MainActivity){
			((MainActivity)getActivity()).controllTopShow(3, false);
		}
		// Page tracking starts here and ends in onPause.
		MobclickAgent.onPageStart(TAG); //统计页面
		// Data reloads on each resume, and resetUI then returns the title to normal mode.
		getData();
		resetUI();
	
	}
	
	@Override
	public void onPause() {
		super.onPause();
		CommUtil.logD(TAG, "The CartFragment is onPause.");
		MobclickAgent.onPageEnd(TAG);
	}
	
	/**
	 * onRefresh does not stop the refresh animation itself, so this must be called once a reload
	 * finishes.
	 */
	public void onRefreshComplete() {
		lvCart.onRefreshComplete();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		getData();
	}
}

/*
 * Lets the user pick SKU options and a quantity in a popup, then adds the product to the cart.
 * getExtra stores the product data from the intent, and init builds and fills the popup and
 * creates the controller. The popup opens on the first window focus. Confirm sends the request
 * through the controller, whose success message to the handler toasts, finishes the page and posts
 * a refresh event on the bus.
 */
package com.velvatro.tempusmall.category;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.model.MeberSummaryInfo;
import com.velvatro.tempusmall.otto.BusProvider;
import com.velvatro.tempusmall.product.ProductBase;
import com.velvatro.tempusmall.product.SelectSkuPopupWindow;
import com.velvatro.tempusmall.views.SkuItemView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.util.CommUtil;

import java.util.List;
import java.util.Map;

/**
 * 加入购物车弹框activity
 * 外面用户点击加购物车进入的界面
 */
public class AddCartSelectActivity extends BaseActivity implements View.OnClickListener {

	private AddCartSelectController mController;
	/**
	 * Set once the popup has been shown, so later focus changes do not open it again.
	 */
	private boolean has;
    /** 选择规格弹出框 */
	public SelectSkuPopupWindow popupWindow;
	private SkuItemView sivSkuViews;
	private List<ProductBase.SkuItem> mSkuItems;
	private List<ProductBase.Sku> mSkus;
	private String mProductId;
	private String mPeiSong;
	private String mTitle;
	private String mImgUrl;
	private double mTaxRate;

	public static final int MSG_CODE_ADD_CART_SUCC = 2;
	/**
	 * Created on the activity's thread, so the success message sent from the network callback is
	 * handled where UI calls can be made.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_CODE_ADD_CART_SUCC:
				CommUtil.showToast(AddCartSelectActivity.this,R.string.cart_add_succ);
				closePage();
				// Posts a MeberSummaryInfo event with the network-request flag set, for bus
				// subscribers to act on.
				MeberSummaryInfo info = new MeberSummaryInfo();
				info.setQuestNetwork(true);
				BusProvider.getInstance().post(info);
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_add_cart_select);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		super.onCreate(savedInstanceState);

	}

	@SuppressWarnings("unchecked")
	@Override
	public void getExtra() {
		Intent intent = getIntent();
		this.mSkuItems = (List<ProductBase.SkuItem>) intent.getSerializableExtra("skuItems");
		this.mSkus = (List<ProductBase.Sku>) intent.getSerializableExtra("skus");
		this.mProductId = intent.getStringExtra("productId");
		this.mPeiSong = intent.getStringExtra("peiSong");
		this.mTitle = intent.getStringExtra("title");
		this.mImgUrl = intent.getStringExtra("img_url");
		// A missing taxRate extra falls back to 0, and every key read here must match the one the
		// opening page puts.
		this.mTaxRate = intent.getDoubleExtra("taxRate",0);
	}

	@Override
	public void findView() {
	}

	
	@Override
	public void init() {
		// Order matters: the popup must exist before it is filled and before its SKU view is
		// taken, and the values it is filled with come from getExtra.
		this.popupWindow = new SelectSkuPopupWindow(this);
		setSelectPopupWindow();
		this.sivSkuViews = this.popupWindow.getSkuItemView();
		setSkuView();
		this.mController = new AddCartSelectController(this,this.mHandler);
	}

	@Override
	public void setListener() {
		this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// The activity lives only while the popup is open, so any dismissal also closes
				// the page.
				AddCartSelectActivity.this.finish();
			}
		});
		this.popupWindow.tvConfirm.setOnClickListener(this);
	}

	
	private void setSelectPopupWindow() {
		popupWindow.setThumbailImageView(this.mImgUrl);
		popupWindow.setTitle(this.mTitle);
		popupWindow.setTaxRate(this.mTaxRate);
		popupWindow.setPeiSongInfo(this.mPeiSong);
		popupWindow.setBuyNum(1);
	}
	
	/**
	 * 选择规格弹出框
	 */
	public void showSelectPopupWindow() {
		popupWindow.showPopupWindow(getViewInstance(R.id.llMain));
	}

	private void setSkuView() {
		this.sivSkuViews.setSkuItemSelectLisenter(new SkuItemView.SkuItemSelectLisenter() {
			
			@Override
			public void onSelectLisenter() {
				AddCartSelectActivity.this.updateSelectPopupWindowUI();
			}
		});
		// The selection listener is attached first, so each selection change recomputes price and
		// stock.
		this.sivSkuViews.setSkuItems(this.mSkuItems, this.mSkus);
	}
	
	/**
	 * 更新选择SKU弹出框的UI
	 */
	private void updateSelectPopupWindowUI() {
		// Price and remaining stock are looked up in mSkus for the options currently picked.
		popupWindow.setPrice(this.sivSkuViews.getPriceBySku(this.mSkus));
		popupWindow.setSaleNum(this.sivSkuViews.getRemainderNumBySku(this.mSkus));
	}

	@Override
	public Map<String, Object> getRequestMap(BaseActivity.TypeNum typeNum) {
		return null;
	}
	
	private void closePage() {
		this.finish();
	}
	
	/**
	 * 验证SKU选中情况是够合法
	 */
	private boolean isValidAddCart() {
		boolean valid = false;
		// A null or empty selection string stops the request with a toast, and only then is the
		// controller's count checked.
		if (TextUtils.isEmpty(this.sivSkuViews.getSelectItems())) {
			CommUtil.showToast(this, R.string.product_not_has_skuid);
		} else if (this.mController.getBuyNum() < 0) {
			CommUtil.showToast(this, R.string.product_buy_num_empty);
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 添加购物车
	 */
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.tvConfirm:
			if (isValidAddCart()) {
				// The quantity sent is the popup's buyNum, and the skuId is the selection string
				// from the SKU view.
				this.mController.requestAddCart(this.mProductId, popupWindow.buyNum, this.sivSkuViews.getSelectItems());
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 首次获得窗口焦点时显示选择规格弹出框
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// A popup needs its anchor view attached to a window, so it waits for the first focus
		// rather than opening in onCreate.
		if (!has) {
			showSelectPopupWindow();
			has = true;
		}
		super.onWindowFocusChanged(hasFocus);
	};

}

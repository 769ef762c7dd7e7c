/*
 * Shows the products collected under the user id in MyApplication.sUserInfo as a pull-to-refresh
 * list, and lets the user select and remove them in an edit mode. Every resume and every pull runs
 * doBussnis, which resets edit mode and requests the collection; mRsponseListener fills mAdapter,
 * then posts to mHandler and calls viewHandler to switch between the list and the empty views. The
 * header's right button flips each product's check flag between 0 and 1, and the row delete area
 * flips it between 1 and 2. Selected ids are kept in mListProductIds and joined into mTempSpace,
 * which the bottom delete button sends to requestRemoveFavorite. After a successful removal the
 * rows are dropped locally instead of refetching.
 */
package com.velvatro.tempusmall.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.index.model.Site;
import com.velvatro.tempusmall.model.UserInfo;
import com.velvatro.tempusmall.product.ProductActivity;
import com.velvatro.tempusmall.search.SearchResult;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.ImgUtils;
import com.zennolio.tool.util.PageHead;
import com.zennolio.tool.util.QuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏界面
 */
public class CollectionActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
    private static final String TAG = "CollectionActivity";

    /**
     * Codes handled by mHandler: DATA_EMPTY shows the empty error view and hides the header's
     * right button so edit mode cannot be entered on an empty list, and HAS_DATA does the reverse.
     */
    private static final int MSG_CODE_DATA_EMPTY = 0x101;
    private static final int MSG_CODE_HAS_DATA = 0x102;

    private PullToRefreshListView loading_data;
    private ListView lvResult;
    private QuickAdapter<SearchResult.Product> mAdapter;

    /**
     * Ids of products in check state 2, in the order they were tapped; mTempSpace is rebuilt from
     * this list after every tap, so the two always match.
     */
    private List<String> mListProductIds = new ArrayList<String>();
    private RelativeLayout rlDelButtom;
    private Button btnDelButtom;

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the activity and runs the view changes there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_DATA_EMPTY:
                    mErrorViews.dataNull(getString(R.string.data_temp_null), "", R.drawable.icon_data1_null, null, null);
                    mPageHead.hideRightName();
                    break;
                case MSG_CODE_HAS_DATA:
                    mErrorViews.hideError();
                    mPageHead.showRightName();
                    break;
                default:
                    break;
            }
        }
    };
    private View rlytEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView looks up views from this layout, so the content view must be set before those
        // lookups run.
        setContentView(R.layout.activity_refresh_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void getExtra() {
        // Shared buffer holding the comma-joined selected ids; it is cleared wherever
        // mListProductIds is cleared.
        mTempSpace = getTempSpace();
    }

    @Override
    public void findView() {
        loading_data = (PullToRefreshListView) findViewById(R.id.loading_data);
        // Position 0 of this inner ListView is a header row ahead of the adapter's items, which is
        // why item clicks subtract one.
        lvResult = loading_data.getRefreshableView();

        rlDelButtom = (RelativeLayout) findViewById(R.id.rlDelButtom);
        btnDelButtom = (Button) findViewById(R.id.btnDelButtom);
        rlytEmpty = findViewById(R.id.rlytEmpty);
    }

    @Override
    public void init() {
        // initAdapter needs lvResult from findView; the first request is only sent from onResume,
        // after all of this has run.
        initRefresh();
        initTitle();
        initAdapter();
        mErrorViews = getErrorViews(this, (RelativeLayout) findViewById(R.id.rlCenter), R.color.white);
    }

    private void initRefresh() {
        loading_data.setOnRefreshListener(this);
        // (true, false) targets only the pull-from-start loading layout, so these labels apply
        // only to pull-down refresh.
        ILoadingLayout startLabels = loading_data.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getString(R.string.label_refresh_pull));
        startLabels.setRefreshingLabel(getString(R.string.label_refreshing));
        startLabels.setReleaseLabel(getString(R.string.label_refresh_release));
        startLabels.setLoadingDrawerablePaddingLeftRight(CommUtil.dip2px(this, 53));
    }

    /**
     * Puts the screen back into normal mode on every load: header text reset to "edit", bottom bar
     * hidden, selection cleared, and item clicks restored through setListener, since edit mode
     * removes them.
     */
    private void doBussnis() {
        mHttpRequestWithDlg = getHttpRequest(null);
        mPageHead.setRightName(R.string.edit, R.drawable.transparent, R.color.black_70);
        rlDelButtom.setVisibility(View.GONE);       // 默认底部不显示
        mTempSpace.delete(0, mTempSpace.length());
        mListProductIds.clear();
        setListener();

        // getRequestMap(null) supplies userId, siteId and useType; the answer goes to
        // mRsponseListener.
        mHttpRequestWithDlg.getHttpRequest(CustomURL.GET_COLLECTION_BY_PRODUCT, getRequestMap(null), mRsponseListener);
    }

    private void initTitle() {
        mPageHead = getPageHead(this, new PageHead.OnPageHeadClickListener() {
            @Override
            public void onRightClick() {
                // The header text is the only record of the mode: if it reads "edit" the tap
                // enters edit mode, otherwise it leaves it.
                String rightText = getString(R.string.edit);
                // 点击 编辑、完成
                if (rightText.equals(mPageHead.getRightText())) {
                    // 编辑：转 完成
                    mPageHead.setRightName(R.string.finish, R.drawable.transparent, R.color.black_70);

                    // Check flag values: 0 means normal row, 1 means edit mode unselected, 2 means
                    // selected. Entering edit mode sets every row to 1.
                    List<SearchResult.Product> list = mAdapter.getValues();
                    for (SearchResult.Product product : list) {
                        product.setCheck(1);
                    }
                    rlDelButtom.setVisibility(View.VISIBLE);    // 显示底部
                    // Without removing the listener, tapping a row in edit mode would still open
                    // its product page; setListener puts it back when edit mode ends.
                    lvResult.setOnItemClickListener(null);      // 去掉条目点击事件
                } else {
                    // 完成
                    mPageHead.setRightName(R.string.edit, R.drawable.transparent, R.color.black_70);

                    List<SearchResult.Product> list = mAdapter.getValues();
                    for (SearchResult.Product product : list) {
                        product.setCheck(0);
                    }
                    rlDelButtom.setVisibility(View.GONE);   // 隐藏底部
                    // Leaving edit mode drops the selection, so reopening edit mode starts with
                    // nothing selected.
                    mTempSpace.delete(0, mTempSpace.length());
                    mListProductIds.clear();
                    setListener();
                }
                mAdapter.notifyDataSetChanged();
                // 如果适配器为空，就代表不能编辑了
                if (mAdapter.getCount() == 0) {
                    mHandler.sendEmptyMessage(MSG_CODE_DATA_EMPTY);
                }
            }
        });
        mPageHead.setTitleText(getString(R.string.my_product_collection));
        mPageHead.setRightName(R.string.edit, R.drawable.transparent, R.color.black_70);
    }

    private void initAdapter() {
        mAdapter = new QuickAdapter<SearchResult.Product>(this, R.layout.item_product_collection) {
            // One listener shared by all rows; the clicked row's product comes from the tag set on
            // rlDel in convert.
            private View.OnClickListener mCKListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    SearchResult.Product product = (SearchResult.Product) v.getTag();
                    List<SearchResult.Product> list = mAdapter.getValues();
                    // Matches by product id rather than by reference. 1 goes to 2 and is added, 2
                    // goes to 1 and is removed, 0 goes to 2 and is added; convert hides rlDel
                    // while the flag is 0.
                    for (SearchResult.Product temp : list) {
                        if (product.getProductId().equals(temp.getProductId())) {
                            if (temp.getCheck() == 1) {
                                temp.setCheck(2);
                                mListProductIds.add(temp.getProductId());
                            } else if (temp.getCheck() == 2) {
                                temp.setCheck(1);
                                mListProductIds.remove(temp.getProductId());
                            } else if (temp.getCheck() == 0) {
                                temp.setCheck(2);
                                mListProductIds.add(temp.getProductId());
                            }
                            break;
                        }
                    }
                    mAdapter.notifyDataSetChanged();

                    // Rebuilds the joined string from scratch, so selecting ids 12 and 34 gives
                    // "12,34," with a trailing comma.
                    mTempSpace.delete(0, mTempSpace.length());
                    for (String productId : mListProductIds) {
                        mTempSpace.append(productId).append(",");
                    }
                    CommUtil.logD(TAG, mTempSpace.toString());
                }
            };

            @Override
            protected void convert(BaseAdapterHelper helper, SearchResult.Product item, int position) {
                helper.setImgUrl(R.id.ivProduct, item.getThumbnailUrl(), R.drawable.ic_launcher, false);
                ImgUtils.setImageIconAnsyCachePre(item.getThumbnailUrl(), (ImageView) helper.getView(R.id.ivProduct), R.drawable.default_icon_small);
                helper.setText(R.id.tvTitle, item.getProductName());

                String price = "";
                // A nonzero discount price becomes the main price. The regular price is then shown
                // struck through, next to the sale badge. Zero means the item is not discounted,
                // so both extra views are hidden.
                if (item.getDiscountPrice() != 0) {
                    price = String.format(getString(R.string.label_price), item.getDiscountPrice());
                    helper.setText(R.id.tvSalePrice, String.format(getString(R.string.label_sale_price), item.getPrice()));
                    helper.setVisible(R.id.tvSalePrice, true);
                    ((TextView) helper.getView(R.id.tvSalePrice)).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);   // 添加删除线
                    helper.setVisible(R.id.tvSaleOff, true);
                } else {
                    price = String.format(getString(R.string.label_price), item.getPrice());
                    helper.setVisible(R.id.tvSalePrice, false);
                    helper.setVisible(R.id.tvSaleOff, false);
                }
                helper.setText(R.id.tvPrice, price);

                // The tax rate is a fraction scaled to percent, so 0.11 becomes 11 before
                // label_rax_rate formats it and "%" is appended.
                String taxText = String.format(getString(R.string.label_rax_rate), item.getTaxRate() * 100);
                helper.setText(R.id.tvTax, taxText + "%");

                // Row views are recycled, so the tag, the visibility and the check icon are set
                // again on every bind to match this item's flag.
                helper.getView(R.id.rlDel).setTag(item);
                if (item.getCheck() == 0) {
                    helper.setVisible(R.id.rlDel, false);
                } else if (item.getCheck() == 1) {
                    helper.setVisible(R.id.rlDel, true);
                    helper.setImageResource(R.id.ivDel, R.drawable.item_uncheck);
                } else if (item.getCheck() == 2) {
                    helper.setVisible(R.id.rlDel, true);
                    helper.setImageResource(R.id.ivDel, R.drawable.item_checked);
                }
                helper.getView(R.id.rlDel).setOnClickListener(mCKListener);
            }
        };

        lvResult.setAdapter(mAdapter);
    }

    /**
     * Handles the collection fetch. Each callback dismisses the dialog and ends the pull
     * animation. All callbacks except responseError also call viewHandler to pick between the list
     * and the empty layout.
     */
    private HttpRequest.ResponseListener mRsponseListener = new HttpRequest.ResponseListener() {
        @Override
        public void serviceError(int responseCode) {
            CommUtil.logD(TAG, "serviceError(" + responseCode + ")");
            mHttpRequestWithDlg.dismissDlg();
            loading_data.onRefreshComplete();
            viewHandler();
        }

        @Override
        public void responseSuccessed(String result) {
            CommUtil.logD(TAG, result);
            loading_data.onRefreshComplete();
            mHttpRequestWithDlg.dismissDlg();
            // The dialog is dismissed on both sides of parsing.
            SearchResult searchResult = (SearchResult) JSONUtils.getObject(result, SearchResult.class);
            mHttpRequestWithDlg.dismissDlg();

            // Clearing first makes each fetch replace the list instead of appending to it.
            mAdapter.clear();
            mAdapter.addAllRefreash(searchResult.getResults());

            // Emptiness is judged by the server's total record count, not by the size of the
            // parsed list.
            if (searchResult.getTotalNumOfRecords() == 0) {
                mHandler.sendEmptyMessage(MSG_CODE_DATA_EMPTY);
            } else {
                mHandler.sendEmptyMessage(MSG_CODE_HAS_DATA);
            }

            viewHandler();
        }

        @Override
        public void responseError(int responseCode) {
            CommUtil.logD(TAG, "responseError(" + responseCode + ")");
            mHttpRequestWithDlg.dismissDlg();
            loading_data.onRefreshComplete();
        }

        @Override
        public void resolveDataError(Exception e) {
            CommUtil.logE(TAG, "resolveDataError(" + e + ")");
            mHttpRequestWithDlg.dismissDlg();
            loading_data.onRefreshComplete();
            viewHandler();
        }

        @Override
        public void noNetWorkError() {
            CommUtil.logE(TAG, "noNetWorkError()");
            mHttpRequestWithDlg.dismissDlg();
            loading_data.onRefreshComplete();
            viewHandler();
        }
    };

    /**
     * productId may be one id or the comma-joined selection from mTempSpace. A missing user sends
     * an empty userId. The failure callbacks only log, so the list and selection stay as they
     * were.
     */
    public void requestRemoveFavorite(final String productId) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();

        UserInfo userInfo = MyApplication.sUserInfo;
        if (userInfo != null) {
            paramsMap.put("userId", userInfo.getAuthenUserId());
        } else {
            paramsMap.put("userId", "");
            CommUtil.logV(TAG, "Not logged in");
        }
        paramsMap.put("productIds", productId);
        mHttpRequestWithDlg.PostMethodRequest(CustomURL.POST_REMOVE_FAVORITE, paramsMap, new HttpRequest.ResponseListener() {
            @Override
            public void serviceError(int responseCode) {
                CommUtil.logE(TAG, "serviceError " + responseCode);
            }

            @Override
            public void responseSuccessed(String result) {
                CommUtil.logV(TAG, "responseSuccessed " + result);
                // String.split drops trailing empty strings, so "12,34," yields just "12" and
                // "34".
                String[] productIds = productId.split(",");
                for (String pId : productIds) {
                    List<SearchResult.Product> listProduct = mAdapter.getValues();
                    for (SearchResult.Product product : listProduct) {
                        if (pId.equals(product.getProductId())) {
                            // Breaking right after the remove stops the for-each loop before it
                            // touches the changed list again; continuing would throw
                            // ConcurrentModificationException.
                            mAdapter.getValues().remove(product);
                            break;
                        }
                    }
                }

                // The selection is cleared but edit mode stays on, so the remaining rows keep flag
                // 1.
                mListProductIds.clear();
                mTempSpace.delete(0, mTempSpace.length());
                mAdapter.notifyDataSetChanged();

                if (mAdapter.getValues().size() == 0) {
                    mHandler.sendEmptyMessage(MSG_CODE_DATA_EMPTY);
                }
            }

            @Override
            public void responseError(int responseCode) {
                CommUtil.logE(TAG, "responseError " + responseCode);
            }

            @Override
            public void resolveDataError(Exception e) {
                CommUtil.logE(TAG, "resolveDataError " + e.getMessage());
            }

            @Override
            public void noNetWorkError() {
                CommUtil.logE(TAG, "noNetWorkError ");
            }
        });
    }

    /**
     * Called again from doBussnis and when edit mode ends; each call replaces the earlier
     * listeners instead of stacking them.
     */
    @Override
    public void setListener() {
        // 去逛逛 触发
        findViewById(R.id.btnGoMain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Returns RESULT_OK to the caller before closing, so the caller can tell the user
                // chose to go shopping.
                setResult(Activity.RESULT_OK);
                CommUtil.finishActivity(CollectionActivity.this);
            }
        });
        lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int position, long l) {
                // Skips the header row at position 0; position 1 opens adapter item 0.
                if (position - 1 > -1) {
                    Intent mIntent = new Intent(CollectionActivity.this, ProductActivity.class);
                    mIntent.putExtra("id", mAdapter.getItem(position - 1).getProductId());
                    CommUtil.startActivity(CollectionActivity.this, mIntent);
                }
            }
        });
        btnDelButtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Sends the joined selection as is, trailing comma included; requestRemoveFavorite
                // splits it again on success.
                requestRemoveFavorite(mTempSpace.toString());
            }
        });
    }

    /**
     * When the adapter is empty, the whole pull-to-refresh list is hidden and rlytEmpty shows
     * collection_null text with its first line hidden. Otherwise the list is shown again.
     */
    void viewHandler() {
        if (mAdapter.getCount() == 0) {
            loading_data.setVisibility(View.GONE);
            findViewById(R.id.tvEmpty1).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tvEmpty2)).setText(R.string.collection_null);
            rlytEmpty.setVisibility(View.VISIBLE);
        } else {
            loading_data.setVisibility(View.VISIBLE);
            rlytEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public Map<String, Object> getRequestMap(BaseActivity.TypeNum typeNum) {
        UserInfo userInfo = MyApplication.sUserInfo;
        Map<String, Object> map = new HashMap<>();
        // A user object with an empty authenticated id is treated the same as no user and sends an
        // empty userId.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAuthenUserId())) {
            map.put("userId", userInfo.getAuthenUserId());
        } else {
            map.put("userId", "");
        }
        Site site = MyApplication.sSite;
        // -1 stands in for the site id when no site is set; useType is always 0 for this request.
        map.put("siteId", site == null ? -1L : site.getSiteId());
        map.put("useType", 0);
        return map;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull reloads through the same path as a resume, so it also leaves edit mode.
        doBussnis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means the list is fetched again after returning from a product
        // page.
        doBussnis();
    }
}

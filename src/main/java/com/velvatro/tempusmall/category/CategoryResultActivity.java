/*
 * Shows a product result screen for one of three sources picked by an intent extra: a category, a
 * keyword search or a topic. Intent extras are read into fields, then init builds a
 * CategoryResultController that holds the request settings this screen changes (page index, sort,
 * filters, free-shipping flag) and reports back through mHander using the MSG_CODE_* values. The
 * handler fills the shared CategoryAdapter and the brand and origin filter grids. Sort-bar clicks,
 * the filter and free-shipping popups, pull-to-refresh and end-of-list events change controller
 * fields, then call restartRequestData or onLastItemVisbleRequest. The same results can be shown
 * as a grid or a list, and the top bar slides away while scrolling down.
 */
package com.velvatro.tempusmall.category;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.category.model.Brand;
import com.velvatro.tempusmall.category.model.CategoryModel;
import com.velvatro.tempusmall.category.model.OriginalPlace;
import com.velvatro.tempusmall.category.model.SingleChoiceModel;
import com.velvatro.tempusmall.history.BrowseHistoryActivity;
import com.velvatro.tempusmall.otto.BusProvider;
import com.velvatro.tempusmall.otto.GoShopingEvent;
import com.velvatro.tempusmall.search.SearchResult;
import com.velvatro.tempusmall.views.ClearEditText;
import com.velvatro.tempusmall.views.FullDisplayGridView;
import com.velvatro.tempusmall.wxapi.WXEntryActivity;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.squareup.otto.Subscribe;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.JumpPageHelper;
import com.zennolio.tool.util.QuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品列表
 */
public class CategoryResultActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = "CategoryResultActivity";

    /**
     * Created in init with this activity's handler. Sort, direction, filter, free-shipping and
     * paging values are written into its fields before each new request.
     */
    private CategoryResultController mCategoryResultController;
    /**
     * True from the start to the end of a top-bar slide. While it is set, animIn and animOut do
     * nothing, so a fast scroll cannot start a second slide on top of the first.
     */
    private boolean isAniming;
    private String mCategoryName = "";
    /**
     * Stays "0" when no category_id extra is given. It is passed to the brand, origin and result
     * requests.
     */
    private String mCategoryId = "0";
    private String mTopicId = "";
    private int mBrandId = 0;
    /**
     * Page index last requested by the list's end-of-list listener. When it equals the
     * controller's page index, that page has already been asked for and is not asked for again. It
     * is reset to 0 when a request finishes, when a request restarts and on the list's
     * pull-to-refresh.
     */
    private int mLastPageIndex = 0;
    private String mKeyWord = "";
    /**
     * Picks the request path and which sort-bar headers respond to clicks. It is Category unless
     * the list_type extra says otherwise.
     */
    private ListType mListType = ListType.Category;
    private ImageView ivBackTop;
    private TextView tvTitle;
    private ImageView ivTitleRight;
    private TextView tvSortBaoYou; // 宝邮排序
    private LinearLayout llTop;
    private RelativeLayout rlSort;
    private FullDisplayGridView fdgvOriginalPlace; // 原产地
    private FullDisplayGridView fdgvBrand; // 品牌
    private CategoryAdapter mAdapter;
    private QuickAdapter<CategoryModel.CategoryItem> mChildAdapter;
    private ClearEditText etKeyword;
    private SingleChoiceAdapter mChoiceAdapter;
    /**
     * Message codes sent to mHander. The controller is given the handler in init, and each code
     * selects one UI update in handleMessage.
     */
    public static final int MSG_CODE_GET_RESULTS = 1;
    public static final int MSG_CODE_NOT_MORE = 2;
    public static final int MSG_CODE_GET_ORIGINAL_PLACE = 3;
    public static final int MSG_CODE_GET_BRAND = 4;
    public static final int MSG_CODE_NOT_DATA = 5;
    /**
     * Created without an explicit looper while the activity is being built, so it runs on the main
     * thread and may touch views directly.
     */
    private Handler mHander = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_GET_RESULTS:
                    // Results arrived, so any earlier empty view is removed and the adapter is
                    // refilled. The list's loading footer is hidden only when the list, not the
                    // grid, is on screen.
                    mErrorViews.hideError();
                    ivBackTop.setVisibility(View.VISIBLE);
                    setResults();
                    if (ptrlvResult.getVisibility() == View.VISIBLE) {
                        ptrlvResult.dismissFooter();
                    }
                    break;
                case MSG_CODE_NOT_MORE:
                    if (ptrlvResult.getVisibility() == View.VISIBLE) {
                        ptrlvResult.noMore();
                    }
                    break;
                case MSG_CODE_GET_ORIGINAL_PLACE:
                    // init issues requestBrand and requestOriginalPlace only outside Topic mode.
                    // That is the same branch that builds the filter window holding the two grids
                    // these cases fill.
                    setOriginalPlace(mCategoryResultController
                            .getOriginalPlaces());
                    break;
                case MSG_CODE_GET_BRAND:
                    setBrand(mCategoryResultController.getBrands());
                    break;
                case MSG_CODE_NOT_DATA:
                    // An empty result shows the shared error view with the not-found text and
                    // image, and hides the back-to-top button.
                    mErrorViews.dataNull(
                            getString(R.string.tip_search_not_data), "",
                            R.drawable.ic_search_not_data, null, null);
                    ivBackTop.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Popup for the free-shipping choice list, built in initBaoyouWindow.
     */
    private PopupWindow mPWindow;
    private ListView lvSingleChoice;
    /**
     * Popup holding the brand and origin grids, built in initFilterWindow.
     */
    private PopupWindow mFilterWindow; // 筛选
    /**
     * Starts as tvSortZonghe in init. It is compared by reference to decide whether a price or
     * sales click flips the direction or starts fresh.
     */
    private View mTmpSortView; // 当前选中的排序
    /**
     * Both result views share mAdapter. Only one is visible at a time, and updateLayout swaps
     * them.
     */
    private PullToRefreshListView ptrlvResult;
    private PullToRefreshGridView ptrgvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so its views already exist if the base class
        // looks them up during creation.
        setContentView(R.layout.activity_category_result);
        super.onCreate(savedInstanceState);
        // Registration lets onGoShopingEvent receive bus events. onDestroy unregisters.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void getExtra() {
        // Every extra is optional and a missing key keeps the field's default. The one exception
        // is category_name, which falls back to the generic product-list title string.
        Intent intent = getIntent();
        if (intent.hasExtra("category_name")) {
            mCategoryName = intent.getStringExtra("category_name");
        } else {
            mCategoryName = getString(R.string.common_product_list);
        }
        if (intent.hasExtra("list_type")) {
            // The extra is cast straight to ListType, so it must hold one of its values.
            mListType = (ListType) intent.getSerializableExtra("list_type");
        }
        if (intent.hasExtra("keyword")) {
            mKeyWord = intent.getStringExtra("keyword");
        }
        if (intent.hasExtra("category_id")) {
            mCategoryId = intent.getStringExtra("category_id");
        }
        if (intent.hasExtra("topicId")) {
            mTopicId = intent.getStringExtra("topicId");
        }
        if (intent.hasExtra("brandId")) {
            // Read as an int, with 0 when the extra is absent.
            mBrandId = intent.getIntExtra("brandId", 0);
        }
    }

    @Override
    public void findView() {
        ptrlvResult = (PullToRefreshListView) findViewById(R.id.ptrlvResult);
        ptrgvResult = (PullToRefreshGridView) findViewById(R.id.ptrgvResult);
        tvSortBaoYou = (TextView) findViewById(R.id.tvSortBaoYou);
        rlSort = (RelativeLayout) findViewById(R.id.rlSort);
        llTop = (LinearLayout) findViewById(R.id.llTop);
        ivBackTop = (ImageView) findViewById(R.id.ivBackTop);
        ivTitleRight = (ImageView) findViewById(R.id.ivTitleRight);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // The keyword field is fetched through getViewInstance rather than findViewById.
        etKeyword = (ClearEditText) getViewInstance(R.id.etKeyword);
    }

    @Override
    public void init() {
        // The error and empty views are placed inside rlContent on a white background. The handler
        // shows them for the empty-result case.
        mErrorViews = getErrorViews(CategoryResultActivity.this,
                (ViewGroup) findViewById(R.id.rlContent), R.color.white);
        initTitle();
        initAdapter();
        mCategoryResultController = new CategoryResultController(
                CategoryResultActivity.this, mHander);
        // The controller receives the intent's brand id before any request is sent, so the first
        // results already use it.
        mCategoryResultController.brandId = mBrandId;
        // Topic mode requests only topic results and replaces the sort bar with a topic filter
        // layout. No filter or free-shipping popup is built, which is why setListener leaves those
        // two headers unwired for Topic.
        if (mListType == ListType.Topic) {
            mCategoryResultController.requestTopicResults(mTopicId);
            rlSort.removeAllViews();
            rlSort.addView(LayoutInflater.from(CategoryResultActivity.this)
                    .inflate(R.layout.layout_topic_list_filter, null));
        } else {
            // The other two modes fetch the brand and origin lists for the filter grids and the
            // first results, keyed by category id and keyword.
            mCategoryResultController.requestBrand(mCategoryId);
            mCategoryResultController.requestOriginalPlace(mCategoryId);
            mCategoryResultController.requestResults(mCategoryId, mKeyWord);
            initBaoyouWindow();
            initFilterWindow();
        }
        // The general sort starts selected. It is the reference the first price or sales click is
        // compared against.
        mTmpSortView = findViewById(R.id.tvSortZonghe);
        mTmpSortView.setSelected(true);
    }

    /**
     * Fills the origin grid after the origin message. An entry with place id 0 and display
     * sequence -1, labelled with the "unlimited" string, is inserted at index 0 of the given list,
     * which changes that list in place, and is checked so the grid opens on it. Tapping any cell
     * stores that cell's place id in the controller, closes the popup and restarts from a fresh
     * request. Example: with places A and B the cells read unlimited, A, B, and tapping B sets
     * originPlaceId to B's id.
     */
    @SuppressLint("NewApi")
    private void setOriginalPlace(List<OriginalPlace> data) {
        OriginalPlace originalPlace = new OriginalPlace();
        originalPlace.setDisplaySequence(-1);
        originalPlace.setPlaceId(0);
        originalPlace
                .setPlaceName(getString(R.string.order_ship_to_date_unlimited));
        data.add(0, originalPlace);
        final OriginalPlaceAdapter adapter = new OriginalPlaceAdapter(this,
                data);
        fdgvOriginalPlace.setAdapter(adapter);
        fdgvOriginalPlace.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        fdgvOriginalPlace.setItemChecked(0, true);
        fdgvOriginalPlace
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        mCategoryResultController.originPlaceId = ((OriginalPlace) adapter
                                .getItem(position)).getPlaceId();
                        dimissFilter();
                        restartRequestData();
                    }
                });
    }

    /**
     * Same as setOriginalPlace, but for brands. The inserted entry has brand id 0L, and a tap
     * writes the chosen brand id into the controller's brandId, replacing the id that came from
     * the intent.
     */
    @SuppressLint("NewApi")
    private void setBrand(List<Brand> data) {
        Brand brand = new Brand();
        brand.setDisplaySequence(-1);
        brand.setBrandId(0L);
        brand.setBrandName(getString(R.string.order_ship_to_date_unlimited));
        data.add(0, brand);
        final BrandAdapter adapter = new BrandAdapter(this, data);
        fdgvBrand.setAdapter(adapter);
        fdgvBrand.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        fdgvBrand.setItemChecked(0, true);
        fdgvBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                mCategoryResultController.brandId = ((Brand) adapter
                        .getItem(position)).getBrandId();
                dimissFilter();
                restartRequestData();
            }
        });
    }

    /**
     * Builds the filter popup at full width and content height, focusable and with an opaque white
     * background. Any dismissal, including a touch outside, runs dimissFilter so the mask and
     * header text reset. The two grids are taken from the inflated popup view, so they exist only
     * after this runs.
     */
    private void initFilterWindow() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.layout_filter_window, null);
        mFilterWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mFilterWindow.setFocusable(true);
        mFilterWindow.setTouchable(true);
        ColorDrawable cd = new ColorDrawable(0xffffffff);
        mFilterWindow.setBackgroundDrawable(cd);
        mFilterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dimissFilter();
            }
        });
        fdgvOriginalPlace = (FullDisplayGridView) view
                .findViewById(R.id.fdgvOriginalPlace);
        fdgvBrand = (FullDisplayGridView) view.findViewById(R.id.fdgvBrand);
    }

    /**
     * Builds the free-shipping popup around a single-choice list. The adapter is attached before
     * the window is made, so the rows are ready when it first shows. Every dismissal runs
     * dismissBaoYou.
     */
    private void initBaoyouWindow() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.layout_single_choice_list, null);
        lvSingleChoice = (ListView) view.findViewById(R.id.lvSingleChoice);
        initSingleChoiceAdapter(lvSingleChoice);
        mPWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPWindow.setFocusable(true);
        mPWindow.setTouchable(true);
        ColorDrawable cd = new ColorDrawable(0xffffffff);
        mPWindow.setBackgroundDrawable(cd);
        mPWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissBaoYou();
            }
        });
    }

    // 宝邮排序
    private void showBaoYou() {
        // The popup drops below the sort bar. Outside touches dismiss it, and update applies that
        // setting to the window that is already showing.
        mPWindow.showAsDropDown(findViewById(R.id.rlSort));
        mPWindow.setOutsideTouchable(true);
        mPWindow.update();
        // The label's last character is treated as the arrow sign and replaced with the down sign.
        // dismissBaoYou does the reverse with the up sign.
        tvSortBaoYou.setText(tvSortBaoYou.getText().subSequence(0,
                tvSortBaoYou.length() - 1)
                + getString(R.string.common_sign_down));
        // vMask is shown while a popup is open and hidden again by both dismiss paths.
        findViewById(R.id.vMask).setVisibility(View.VISIBLE);
    }

    private void showFilter() {
        // With both grids empty there is nothing to filter, so only a toast is shown and the popup
        // stays closed.
        if (fdgvOriginalPlace.getCount() == 0 && fdgvBrand.getCount() == 0) {
            CommUtil.showToast(this, R.string.tip_no_data_unable_filter);
            return;
        }
        mFilterWindow.showAsDropDown(findViewById(R.id.rlSort));
        mFilterWindow.setOutsideTouchable(true);
        mFilterWindow.update();
        ((TextView) findViewById(R.id.tvSortFilter))
                .setText(R.string.label_sort_saixuan_up);
        findViewById(R.id.vMask).setVisibility(View.VISIBLE);
    }

    /**
     * Closes the filter popup and restores the header text. The header's selected state is cleared
     * only when both grids are back on their position-0 "unlimited" entry, so an active brand or
     * origin choice keeps the header highlighted.
     */
    @SuppressLint("NewApi")
    private void dimissFilter() {
        mFilterWindow.dismiss();
        ((TextView) findViewById(R.id.tvSortFilter))
                .setText(R.string.label_sort_saixuan_down);
        findViewById(R.id.vMask).setVisibility(View.GONE);
        if (fdgvOriginalPlace.getCheckedItemPosition() == 0
                && fdgvBrand.getCheckedItemPosition() == 0) {
            ((TextView) findViewById(R.id.tvSortFilter)).setSelected(false);
        }
    }

    private void dismissBaoYou() {
        // Swaps the label's last character for the up sign, closes the popup and hides the mask.
        // The header stays selected only while the adapter's current id is 1, the same row
        // onChoice treats as free shipping.
        tvSortBaoYou.setText(tvSortBaoYou.getText().subSequence(0,
                tvSortBaoYou.length() - 1)
                + getString(R.string.common_sign_up));
        mPWindow.dismiss();
        findViewById(R.id.vMask).setVisibility(View.GONE);
        if (mChoiceAdapter.getCurrentId() != 1) {
            tvSortBaoYou.setSelected(false);
        }
    }

    // 宝邮
    private void initSingleChoiceAdapter(ListView lv) {
        // One row per string in the baoyou array, in array order, so row positions match array
        // indices. The adapter starts with current id 0.
        List<SingleChoiceModel> list = new ArrayList<>();
        String[] values = getResources().getStringArray(R.array.baoyou);
        for (int i = 0; i < values.length; i++) {
            SingleChoiceModel model = new SingleChoiceModel();
            model.setItemName(values[i]);
            list.add(model);
        }
        mChoiceAdapter = new SingleChoiceAdapter(this, list);
        lv.setAdapter(mChoiceAdapter);
        mChoiceAdapter.setCurrentId(0);
        mChoiceAdapter
                .setSingleChoiceLisenter(new SingleChoiceAdapter.SingleChoiceLisenter() {
                    @Override
                    public void onChoice(SingleChoiceModel item, int pos) {
                        // Position 1 turns the controller's free-shipping flag on, and any other
                        // row turns it off and deselects the header. The label is rebuilt ending
                        // in the down sign, then dismissBaoYou cuts the last character and appends
                        // the up sign, so that swap is exact only when the down sign is one
                        // character long.
                        if (pos == 1) { // 宝邮
                            tvSortBaoYou.setText(getString(R.string.label_sort_baoyou) + getString(R.string.common_sign_down));
                            mCategoryResultController.isFreeShip = true;
                        } else {
                            tvSortBaoYou.setText(getString(R.string.label_sort_is_baoyou)  + getString(R.string.common_sign_down));
                            tvSortBaoYou.setSelected(false);
                            mCategoryResultController.isFreeShip = false;
                        }
                        dismissBaoYou();
                        // The changed flag takes effect from a fresh first request.
                        restartRequestData();
                    }
                });
    }

    private void setResults() {
        // The adapter is emptied and refilled with the controller's whole current result list
        // rather than appended to. When the controller is on page 1, the visible view scrolls back
        // to its first item, so a new sort or filter starts at the top.
        mAdapter.clear();
        mAdapter.addAllRefreash(mCategoryResultController.getResults());
        if (mCategoryResultController.mPageIndex == 1) {
            if (ptrlvResult.getVisibility() == View.VISIBLE) {
                ptrlvResult.getRefreshableView().setSelection(0);
            } else {
                ptrgvResult.getRefreshableView().setSelection(0);
            }
        }
    }

    private void initTitle() {
        // Search mode shows the keyword in the editable field instead of the title, with the
        // cursor at its end. The field cannot take focus until it is touched, so the keyboard does
        // not open on arrival.
        if (mListType == ListType.Serarch) {
            mCategoryName = mKeyWord;
            etKeyword.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            etKeyword.setText(mCategoryName);
            etKeyword.setSelection(etKeyword.length());
            etKeyword.setFocusable(false);
        }
        // tvTitle is set in every mode. In Search mode it is hidden and holds the keyword.
        tvTitle.setText(mCategoryName);
        ivTitleRight.setImageResource(R.drawable.product_list_top_list_normal);
    }

    private void initAdapter() {
        // The grid gets the first adapter, using the grid item layout. The list has no adapter
        // until updateLayout switches to it.
        mAdapter = new CategoryAdapter(CategoryResultActivity.this,
                R.layout.item_gv_search_result);
        ptrgvResult.getRefreshableView().setAdapter(mAdapter);
        // Both views pull only from the start. Loading further pages is driven by the last-item
        // listeners set in setListener.
        ptrlvResult.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrgvResult.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // getLoadingLayoutProxy(false, true) returns the end loading layout, whose pull,
        // refreshing and release labels are set here for each view.
        ILoadingLayout endLabels = ptrlvResult.getLoadingLayoutProxy(false,
                true);
        endLabels.setPullLabel(getString(R.string.label_refresh_pull_up));
        endLabels.setRefreshingLabel(getString(R.string.label_refreshing));
        endLabels.setReleaseLabel(getString(R.string.label_refresh_release));
        ILoadingLayout iLoadingLayout = ptrgvResult.getLoadingLayoutProxy(
                false, true);
        iLoadingLayout.setPullLabel(getString(R.string.label_refresh_pull_up));
        iLoadingLayout.setRefreshingLabel(getString(R.string.label_refreshing));
        iLoadingLayout
                .setReleaseLabel(getString(R.string.label_refresh_release));
    }

    /**
     * Builds a span whose absolute size in dp shrinks as the text grows: 14 minus 2 for each
     * character over 4, with 10 used from 7 characters on. Examples: 4 characters give 14, 5 give
     * 12, 6 give 10 and 9 give 10. The same formula gives 16 for 3 characters, so short text
     * grows.
     */
    private SpannableString buildSuitAbleSpan(String str) {
        int baseSize = 14;
        int sp_size = baseSize;
        if (str.length() <= 6) {
            sp_size = baseSize - (str.length() - 4) * 2;
        } else {
            sp_size = baseSize - 4;
        }
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(
                new AbsoluteSizeSpan(sp_size, true), 0, str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void updateLayout() {
        // Toggles between the list and the grid. The view being shown gets a new CategoryAdapter
        // with its own item layout, refilled from the controller's results, and opens at the first
        // position that was visible in the other view. Because mAdapter is replaced, the click and
        // paging listeners always read from the adapter that is current.
        if (ptrlvResult.getVisibility() == View.VISIBLE) {
            // Going to the grid sets the list icon. Going to the list sets the filter-selected
            // icon.
            ivTitleRight
                    .setImageResource(R.drawable.product_list_top_list_normal);
            ptrlvResult.setVisibility(View.GONE);
            ptrgvResult.setVisibility(View.VISIBLE);
            ptrgvResult.getRefreshableView().setVisibility(View.VISIBLE);
            mAdapter = new CategoryAdapter(CategoryResultActivity.this,
                    R.layout.item_gv_search_result);
            ptrgvResult.setAdapter(mAdapter);
            mAdapter.clear();
            mAdapter.addAllRefreash(mCategoryResultController.getResults());
            ptrgvResult.getRefreshableView().setSelection(
                    ptrlvResult.getRefreshableView().getFirstVisiblePosition());
        } else {
            ivTitleRight
                    .setImageResource(R.drawable.common_filter_selected);
            ptrlvResult.setVisibility(View.VISIBLE);
            ptrlvResult.getRefreshableView().setVisibility(View.VISIBLE);
            ptrgvResult.setVisibility(View.GONE);
            mAdapter = new CategoryAdapter(CategoryResultActivity.this,
                    R.layout.item_search_result);
            ptrlvResult.setAdapter(mAdapter);
            mAdapter.clear();
            mAdapter.addAllRefreash(mCategoryResultController.getResults());
            ptrlvResult.getRefreshableView().setSelection(
                    ptrgvResult.getRefreshableView().getFirstVisiblePosition());
        }
    }

    @Override
    public void setListener() {
        findViewById(R.id.ivZuJi).setOnClickListener(this);
        findViewById(R.id.tvSortZonghe).setOnClickListener(this);
        findViewById(R.id.tvSortPrice).setOnClickListener(this);
        findViewById(R.id.tvSortXiaoLiang).setOnClickListener(this);
        findViewById(R.id.ivTitleRight).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
        ivBackTop.setOnClickListener(this);
        // These two headers are wired only for Category and Search, the modes in which init built
        // their popups.
        if (mListType == ListType.Category || mListType == ListType.Serarch) {
            findViewById(R.id.tvSortFilter).setOnClickListener(this);
            findViewById(R.id.tvSortBaoYou).setOnClickListener(this);
        }
        ptrlvResult.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A list pull resets the controller to page 1 and clears the last requested page,
                // so the end trigger can fire again. The grid's pull resets only the page index.
                mCategoryResultController.mPageIndex = 1;
                mLastPageIndex = 0;
                onLastItemVisbleRequest();
            }
        });
        ptrgvResult.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                mCategoryResultController.mPageIndex = 1;
                onLastItemVisbleRequest();
            }
        });
        ptrlvResult
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The list's row position is one higher than the adapter index, so 1 is
                        // taken off. The grid's position maps straight to the adapter.
                        openProduct((SearchResult.Product) mAdapter
                                .getItem(position - 1));
                    }
                });
        ptrgvResult
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        openProduct((SearchResult.Product) mAdapter
                                .getItem(position));
                    }
                });
        ptrlvResult
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        // More results are asked for only while fewer items are shown than the
                        // controller's total. The list also skips a page it has already asked for.
                        // Example: with 20 of 45 items and page index 2, the first call records 2
                        // and loads, and later calls at page index 2 do nothing until the index
                        // changes or mLastPageIndex is reset to 0. Once every item is shown,
                        // NOT_MORE is posted.
                        if (mAdapter.getCount() < mCategoryResultController.totalNumOfRecords) {
                            if (mLastPageIndex != mCategoryResultController.mPageIndex) {
                                mLastPageIndex = mCategoryResultController.mPageIndex;
                                ptrlvResult.autoLoading();
                                onLastItemVisbleRequest();
                            }
                        } else {
                            mHander.sendEmptyMessage(MSG_CODE_NOT_MORE);
                        }
                    }
                });
        ptrgvResult
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        // The grid only compares the item count with the total before requesting.
                        if (mAdapter.getCount() < mCategoryResultController.totalNumOfRecords) {
                            onLastItemVisbleRequest();
                        } else {
                            mHander.sendEmptyMessage(MSG_CODE_NOT_MORE);
                        }
                    }
                });
        ptrlvResult
                .setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // The top bar hides when the first visible item has moved down more than 2
                        // rows since the last mark, and shows when it has moved up more than 2.
                        // The mark updates only when one of these fires. Example: with the mark at
                        // 0, reaching item 3 hides the bar and sets the mark to 3. Going back to 1
                        // changes nothing, since the gap is only 2, and reaching 0 shows the bar
                        // again.
                        if ((firstVisibleItem - mLvlastVisibleItemPosition) > 2) {
                            animOut();
                            mLvlastVisibleItemPosition = firstVisibleItem;
                        } else if ((mLvlastVisibleItemPosition
                                - firstVisibleItem) > 2) {
                            animIn();
                            mLvlastVisibleItemPosition = firstVisibleItem;
                        }
                        // The back-to-top button is invisible only while the first item sits at
                        // position 0.
                        if (firstVisibleItem == 0) {
                            ivBackTop.setVisibility(View.INVISIBLE);
                        } else {
                            ivBackTop.setVisibility(View.VISIBLE);
                        }
                    }
                });
        ptrgvResult
                .setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // The grid keeps its own mark and follows the same rule as the list.
                        if ((firstVisibleItem - mGvlastVisibleItemPosition) > 2) {
                            animOut();
                            mGvlastVisibleItemPosition = firstVisibleItem;
                        } else if ((mGvlastVisibleItemPosition - firstVisibleItem) > 2) {
                            animIn();
                            mGvlastVisibleItemPosition = firstVisibleItem;
                        }
                        if (firstVisibleItem == 0) {
                            ivBackTop.setVisibility(View.INVISIBLE);
                        } else {
                            ivBackTop.setVisibility(View.VISIBLE);
                        }
                    }
                });
        etKeyword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only an Enter key-down starts a new search, using the trimmed text as the
                // keyword. Returning false lets the field still handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mKeyWord = etKeyword.getText().toString().trim();
                    restartRequestData();
                }
                return false;
            }
        });
        etKeyword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Touching the field makes it focusable again and gives it focus; it is made
                // non-focusable in initTitle, by touches outside it and by Cancel. Returning false
                // keeps the field's own touch handling.
                NBSEventTrace.onTouchEvent(view, event);
                etKeyword.setFocusable(true);
                etKeyword.setFocusableInTouchMode(true);
                etKeyword.requestFocus();
                etKeyword.requestFocusFromTouch();
                return false;
            }
        });
        etKeyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus, Cancel replaces the title-right icon. On losing focus, the
                // icon comes back, its clicks are re-enabled 100 ms later through the handler, and
                // the soft keyboard is hidden.
                etKeyword.setFousChangeDo(hasFocus);
                if (hasFocus) {
                    findViewById(R.id.tvCancel).setVisibility(View.VISIBLE);
                    ivTitleRight.setVisibility(View.GONE);
                    ivTitleRight.setClickable(false);
                } else {
                    findViewById(R.id.tvCancel).setVisibility(View.GONE);
                    ivTitleRight.setVisibility(View.VISIBLE);
                    setIvTitleRightClick(true);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 得到InputMethodManager的实例
                    if (imm != null) {
                        // 隐藏输入法
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        });
    }

    private void setIvTitleRightClick(final boolean isClickable) {
        // Posted on mHander, so the change runs on the main thread after the delay.
        mHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivTitleRight.setClickable(isClickable);
            }
        }, 100);
    }

    /**
     * On each ACTION_DOWN, if the focused view is an EditText and the touch falls outside it, that
     * view is made non-focusable. This drops its focus and so runs the focus listener that hides
     * the keyboard; the touch is then dispatched as usual. Other actions go to the window first,
     * and the activity's default dispatch runs only when the window does not consume them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;
        // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                v.setFocusable(false);
            }
            handled = super.dispatchTouchEvent(ev);
        } else {
            handled = getWindow().superDispatchTouchEvent(ev) ? true : super
                    .dispatchTouchEvent(ev);
        }
        return handled;

    }

    /**
     * Returns true only when v is an EditText and the touch lies strictly outside the rectangle
     * built from getLocationInWindow and the view's size. A null v or any other view gives false.
     * Example: a field at (20, 100) sized 300 by 40 spans x 20 to 320 and y 100 to 140, so a touch
     * at (50, 120) keeps focus and one at (50, 200) drops it. Points on the edge count as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        boolean shouldHide = false;
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                shouldHide = false;
            } else {

                shouldHide = true;

            }
        }
        return shouldHide;
    }

    /**
     * Scroll marks for the list and the grid: the first visible position at which the top bar last
     * slid.
     */
    private int mLvlastVisibleItemPosition = 0;
    private int mGvlastVisibleItemPosition = 0;

    /**
     * Slides the top bar down from one bar-height above over 100 ms, only when it is GONE and no
     * slide is running. It becomes VISIBLE only when the animation ends.
     */
    private void animIn() {
        if (llTop.getVisibility() == View.GONE && !isAniming) {
            AnimationSet set = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1,
                    Animation.RELATIVE_TO_SELF, 0);
            translateAnimation.setDuration(100);
            translateAnimation.setFillAfter(true);
            set.addAnimation(translateAnimation);
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAniming = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    llTop.setVisibility(View.VISIBLE);
                    isAniming = false;
                }
            });
            llTop.startAnimation(set);
        }

    }

    /**
     * Slides the bar up by its own height over 100 ms. Fill-after keeps it off screen until it is
     * set to GONE at the end.
     */
    private void animOut() {
        if (llTop.getVisibility() == View.VISIBLE && !isAniming) {
            AnimationSet set = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1);
            translateAnimation.setDuration(100);
            translateAnimation.setFillAfter(true);
            set.addAnimation(translateAnimation);
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAniming = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    llTop.setVisibility(View.GONE);
                    isAniming = false;
                }
            });
            llTop.startAnimation(set);
        }
    }

    /**
     * Requests results again in the current mode. The call carries no page number, so which page
     * loads depends on the controller's state as the callers left it.
     */
    private void onLastItemVisbleRequest() {
        if (mListType == ListType.Topic) {
            mCategoryResultController.requestTopicResults(mTopicId);
        } else {
            mCategoryResultController.requestResults(mCategoryId, mKeyWord);
        }
    }

    /**
     * Opens the product page for the tapped item's product id.
     */
    private void openProduct(SearchResult.Product item) {
        JumpPageHelper.getInstance().openProductPage(item.getProductId(),
                CategoryResultActivity.this);
    }

    /**
     * The list_type extra carries one of these values as a serializable enum.
     */
    public enum ListType {
        Serarch, Category, Topic
    }

    public CategoryResultController GetController() {
        return mCategoryResultController;
    }

    /**
     * No request map is supplied to the base class from here. This screen's requests are sent by
     * the controller.
     */
    @Override
    public Map<String, Object> getRequestMap(BaseActivity.TypeNum typeNum) {
        return null;
    }

    /**
     * Closes this screen when a GoShopingEvent arrives on the bus joined in onCreate.
     */
    @Subscribe
    public void onGoShopingEvent(GoShopingEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so bus events stop reaching this activity before
        // teardown continues.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Clears all three sort headers, restores the plain price and sales labels without their
     * arrows, and resets the controller's sort. Each sort click calls this first, so the arrow
     * appended afterwards is the only one on the label. The tags that record direction are left
     * unchanged.
     */
    private void setDefaultSort() {
        findViewById(R.id.tvSortZonghe).setSelected(false);
        findViewById(R.id.tvSortPrice).setSelected(false);
        findViewById(R.id.tvSortXiaoLiang).setSelected(false);
        ((TextView) findViewById(R.id.tvSortPrice)).setText(R.string.label_sort_price);
        ((TextView) findViewById(R.id.tvSortXiaoLiang)).setText(R.string.label_sort_xiaoliang);
        mCategoryResultController.setDefaultSort();
    }

    private void restartRequestData() { // sort
        // Resets the controller's request state, then clears the list's last requested page so the
        // end-of-list trigger is not blocked by an older page number. After that it requests again
        // in the current mode.
        mCategoryResultController.initRequest();
        mLastPageIndex = 0;
        if (mListType == ListType.Category || mListType == ListType.Serarch) {
            mCategoryResultController.requestResults(mCategoryId, mKeyWord);
        } else if (mListType == ListType.Topic) {
            mCategoryResultController.requestTopicResults(mTopicId);
        }
    }

    private void setSelectPriceSort(View v) {
        // Price sort: a repeat click on the current header flips the direction, and a first click
        // starts ascending. The tag holds the direction the next click flips, and the appended
        // arrow matches it. Example: first click asc, second desc, third asc.
        TextView tv = (TextView) v;
        if (v == mTmpSortView) {
            if (((String) v.getTag()).equals("asc")) {
                v.setTag("desc");
                tv.setText(tv.getText() + getString(R.string.label_sign_sort_down));
                mCategoryResultController.sortDirection = "desc";
            } else {
                v.setTag("asc");
                tv.setText(tv.getText() + getString(R.string.label_sign_sort_up));
                mCategoryResultController.sortDirection = "asc";
            }
        } else {
            // 第一次点击 默认由低到高排序
            v.setTag("asc");
            tv.setText(tv.getText() + getString(R.string.label_sign_sort_up));
            mCategoryResultController.sortDirection = "asc";
        }
        mTmpSortView = v;
    }

    private void backToTop() {
        if (ptrgvResult.getVisibility() == View.VISIBLE) {
            ptrgvResult.getRefreshableView().setSelection(0);
        }
        if (ptrlvResult.getVisibility() == View.VISIBLE) {
            ptrlvResult.getRefreshableView().setSelection(0);
        }
    }

    /**
     * Sales sort flips the same way as price, but a first click starts descending.
     */
    private void setSelectXLSort(View v) {
        TextView tv = (TextView) v;
        if (v == mTmpSortView) {
            if (((String) v.getTag()).equals("asc")) {
                v.setTag("desc");
                tv.setText(tv.getText() + getString(R.string.label_sign_sort_down));
                mCategoryResultController.sortDirection = "desc";
            } else {
                v.setTag("asc");
                tv.setText(tv.getText() + getString(R.string.label_sign_sort_up));
                mCategoryResultController.sortDirection = "asc";
            }
        } else {
            // 第一次点击 默认由高到低排序
            v.setTag("desc");
            tv.setText(tv.getText() + getString(R.string.label_sign_sort_down));
            mCategoryResultController.sortDirection = "desc";
        }
        mTmpSortView = v;
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.ivZuJi:
                openZuJi();
                break;
            case R.id.ivBackTop:
                backToTop();
                break;
            case R.id.ivBack:
                CommUtil.finishActivity(this);
                break;
            case R.id.tvSortZonghe:
                // Each sort header first clears all sort state and then marks itself. The general
                // sort requests again only when it was not already current. Price and sales
                // request on every click, because a repeat click flips the direction.
                setDefaultSort();
                view.setSelected(true);
                mCategoryResultController.sortType = 1;
                if (mTmpSortView != view) {
                    restartRequestData();
                }
                mTmpSortView = view;
                break;
            case R.id.tvSortPrice:
                setDefaultSort();
                view.setSelected(true);
                setSelectPriceSort(view);
                mCategoryResultController.sortType = 2;
                restartRequestData();
                break;
            case R.id.tvSortXiaoLiang:
                setDefaultSort();
                view.setSelected(true);
                mCategoryResultController.sortType = 3;
                setSelectXLSort(view);
                restartRequestData();
                break;
            case R.id.tvSortFilter:
                // The header is marked before the popup opens. Dismissal later decides whether it
                // stays marked.
                view.setSelected(true);
                showFilter();
                break;
            case R.id.tvSortBaoYou:
                view.setSelected(true);
                showBaoYou();
                break;
            case R.id.ivTitleRight:
                updateLayout();
                break;
            case R.id.tvCancel:
                // Dropping focusability clears the field's focus, which hides the keyboard through
                // the focus listener.
                etKeyword.setFocusable(false);
                break;
            default:
                break;
        }
    }

    private void openZuJi() {
        // Without a login, WXEntryActivity opens instead of the browse history.
        if (!isLogin()) {
            Intent intent = new Intent(CategoryResultActivity.this, WXEntryActivity.class);
            CommUtil.startActivity(CategoryResultActivity.this, intent);
        } else {
            CommUtil.startActivity(this, new Intent(this,
                    BrowseHistoryActivity.class));
        }
    }

    /**
     * Both views are released from their refreshing state, whichever one is visible. The request
     * has ended, so the list's end may ask for the page again (after a failure it is the same one).
     */
    public void onRefreshComplete() {
        mLastPageIndex = 0;
        ptrlvResult.onRefreshComplete();
        ptrgvResult.onRefreshComplete();
    }
}

/*
 * Shows the search screen: a keyword box, a grid of saved search keywords, a grid of at most eight
 * hot searches, and a dialog that clears the history. A SearchFragmentController created in init
 * does the database and network work. It reports back by posting message codes to mHandler, whose
 * handleMessage reads the controller's getters and refreshes the adapters. onResume reloads both
 * lists each time the screen returns, and pressing Enter in the keyword box saves the keyword and
 * opens CategoryResultActivity in search mode. A touch outside the focused EditText takes its
 * focus away, so the focus listener can hide the soft keyboard.
 */
package com.velvatro.tempusmall.search;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velvatro.tempusmall.MainActivity;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.category.CategoryResultActivity;
import com.velvatro.tempusmall.db.SearchHistory;
import com.velvatro.tempusmall.views.ClearEditText;
import com.velvatro.tempusmall.views.FullDisplayGridView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;
import com.zennolio.tool.BaseFragment;
import com.zennolio.tool.dialog.DialogUtils;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.QuickAdapter;

/**
 * 类描述：搜索界面
 */
public class SearchFragment extends BaseFragment implements
        View.OnClickListener {
    private static final String TAG = "SearchFragment";
    private View vMain;
    private Dialog mDlg;
    //标签对应的View引用
    private TextView tvClearHistory, tvCancel;
    /**
     * The controller posts these codes back through mHandler and refers to them by these constant
     * names, so handleMessage and the controller share one set of values.
     */
    public static final int MSG_CODE_GET_HISTORY = 0X01;//查询搜索历史记录
    public static final int MSG_CODE_GET_HOT_SEARCH = 0X02;//热门搜索
    public static final int MSG_CODE_CLEAR_HISOTRY_SUCC = 0X03;//清除历史记录成功

    /**
     * 处理消息
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A Handler built with no looper argument uses the looper of the thread that creates
            // the fragment, so these updates run there after the controller's send calls have
            // returned.
            switch (msg.what) {
                case MSG_CODE_GET_HISTORY:
                    setHistories();
                    break;
                case MSG_CODE_GET_HOT_SEARCH:
                    // msg.obj carries the hashCode of the controller that sent the request, so a
                    // reply from any controller other than the current mController, such as one
                    // replaced when init runs again, is not drawn.
                    if ((((Integer) msg.obj).intValue()) == mController.hashCode()) {//判断是否是当前的控制器发出请求的
                        setHotSearchs();
                    }
                case MSG_CODE_CLEAR_HISOTRY_SUCC://清除记录成功
                    // Reloading from the database posts MSG_CODE_GET_HISTORY, which ends in
                    // setHistories, so the emptied list and the empty-history text appear after a
                    // clear.
                    mController.findHistoryDB();
                    break;
            }
        }
    };
    private ClearEditText etKeyword;
    private QuickAdapter<SearchHistory> mHistoryAdapter;
    private HotSearchAdapter mHotSearchAdapter;
    /**
     * 显示历史的
     */
    private FullDisplayGridView gvHistory, gvHotSearch;
    private SearchFragmentController mController;

    /**
     * 加载布局视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        vMain = inflater.inflate(R.layout.fragment_main_search, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        return vMain;
    }

    @Override
    public void show() {

    }

    /**
     * 更新搜索历史
     */
    private void setHistories() {
        // Refills the adapter from the controller's last loaded list. An empty list shows
        // tvHistoryNull and hides the clear button, since there is nothing left to clear.
        mHistoryAdapter.clear();
        mHistoryAdapter.addAllRefreash(mController.getSearchHistories());
        if (mController.getSearchHistories().size() == 0) {
            vMain.findViewById(R.id.tvHistoryNull).setVisibility(View.VISIBLE);
            tvClearHistory.setVisibility(View.GONE);
        } else {

            vMain.findViewById(R.id.tvHistoryNull).setVisibility(View.GONE);
            tvClearHistory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新热門搜索
     */
    private void setHotSearchs() {
        mHotSearchAdapter.clear();
        // Caps the grid at eight entries: with 12 results only indices 0 to 7 are added through
        // subList, and with 5 results all five are added.
        if (mController.getHotSearchs().size() > 8) {//只显示8个分类
            mHotSearchAdapter.addAllRefreash(mController.getHotSearchs().subList(0, 8));
        } else {
            mHotSearchAdapter.addAll(mController.getHotSearchs());
        }
        // The empty hint follows the full result count, not the number of entries added to the
        // adapter.
        if (mController.getHotSearchs().size() == 0) {
            vMain.findViewById(R.id.tvHotNull).setVisibility(View.VISIBLE);
        } else {
            vMain.findViewById(R.id.tvHotNull).setVisibility(View.GONE);
        }
    }

    /**
     * 初始化控件
     */
    @Override
    public void findView() {
        // Every view is looked up inside vMain, so findView depends on onCreateView having
        // inflated it first.
        etKeyword = (ClearEditText) getViewInstance(vMain, R.id.etKeyword);
        gvHistory = (FullDisplayGridView) vMain.findViewById(R.id.gvHistory);
        gvHotSearch = (FullDisplayGridView) vMain.findViewById(R.id.gvHotSearch);
        tvClearHistory = (TextView) getViewInstance(vMain, R.id.tvClearHistory);
        tvCancel = (TextView) getViewInstance(vMain, R.id.tvCancel);
    }

    @Override
    public void init() {
        // The controller's constructor reads this fragment's activity to open the database and the
        // request helper, so init needs the fragment attached.
        mController = new SearchFragmentController(this, mHandler);
        initAdapter();
        initDlg();
        // The clear button starts hidden and appears only once setHistories finds stored keywords.
        tvClearHistory.setVisibility(View.GONE);
    }

    /**
     * 处理搜索历史和热门搜索的Adapter并加载数据
     */
    private void initAdapter() {
        // The history grid gets a transparent selector, so no visible highlight is drawn behind
        // pressed keywords.
        mHistoryAdapter = new HistorySearchAdapter(this);
        gvHistory.setAdapter(mHistoryAdapter);
        gvHistory.setSelector(R.drawable.transparent);
        mHotSearchAdapter = new HotSearchAdapter(this);
        gvHotSearch.setAdapter(mHotSearchAdapter);
    }

    /**
     * 设置界面所有按钮的监听
     */
    @Override
    public void setListener() {
        tvClearHistory.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        vMain.findViewById(R.id.tvHotChange).setOnClickListener(this);
        etKeyword.setOnKeyListener(new View.OnKeyListener() {  //监听键盘按键的回车按钮

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN triggers a search, so one Enter press, which delivers a down
                // event and an up event, searches once. Returning false leaves the key to the
                // EditText's normal handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    search();
                }
                return false;
            }
        });
        etKeyword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the box makes it focusable again, undoing the setFocusable(false) from
                // the outer touch listeners, and then takes focus. Returning false lets the
                // EditText still handle the touch itself.
                NBSEventTrace.onTouchEvent(view, motionEvent);
                etKeyword.setFocusable(true);
                etKeyword.setFocusableInTouchMode(true);
                etKeyword.requestFocus();
                etKeyword.requestFocusFromTouch();
                return false;
            }
        });

        etKeyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean isFocus) {

                // The focus change is passed on to the ClearEditText. Losing focus hides the soft
                // keyboard through this view's window token.
                etKeyword.setFousChangeDo(isFocus);
                if (!isFocus) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                }
            }
        });
        vMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                // On a finger-down in the root view, if the focused view is an EditText and the
                // touch lands outside it, that view is made unfocusable. This drops its focus and
                // fires the focus listener above, which hides the keyboard.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    View v1 = getActivity().getCurrentFocus();
                    if (isShouldHideInput(v1, event)) {
                        v1.setFocusable(false);
                    }
                }
                return false;
            }
        });
        // The scroll view handles touches over its own area, so those touches would not reach the
        // root view's listener, and it needs the same check.
        getViewInstance(vMain, R.id.svScrollView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    View v1 = getActivity().getCurrentFocus();
                    if (isShouldHideInput(v1, event)) {
                        v1.setFocusable(false);
                    }
                }
                return false;
            }
        });
    }

    /**
     * 实例化清除历史记录的对话框
     */
    private void initDlg() {
        // Builds the confirm dialog once in init. The right button clears the stored history
        // through the controller, and the left button only dismisses the dialog.
        DialogUtils dlgUtils = new DialogUtils(getActivity());
        mDlg = dlgUtils.createDlgWarn(getString(R.string.tip_clear_history),
                getString(R.string.cancel),
                getString(R.string.label_clear_history),
                new DialogUtils.WarnListener() {

                    @Override
                    public void rightClick() {
                        mController.clearSearchHistory();
                        mDlg.dismiss();
                    }

                    @Override
                    public void leftClick() {
                        mDlg.dismiss();
                    }
                });
    }

    /**
     * 根据EditText所在坐标和点击坐标相对位置， 判断是否生隐藏键盘，因为当点击到edittext时候，不能隐藏
     *
     * @param v
     * @param event
     * @return
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // A null or non-EditText focus returns false, so callers leave focus unchanged in that
        // case.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationOnScreen(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are strict. With the box at left 100, top 200, width 300 and height 50, right
            // is 400 and bottom is 250. A touch at (150, 220) returns false, while a touch at x
            // 100 on the left edge returns true.
            if (event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 点击搜索时
     */
    private void search() {
        // Surrounding whitespace is trimmed, so a keyword made only of spaces counts as empty and
        // nothing happens.
        String keyword = etKeyword.getText().toString().trim();

        if (!TextUtils.isEmpty(keyword)) {
            // The keyword is stored before the result screen opens, and saveSearchHistory does its
            // database work immediately on this thread.
            mController.saveSearchHistory(keyword);//保存搜索记录
            CommUtil.hideSoftInput(getActivity());
            Intent intent = new Intent(getActivity(),
                    CategoryResultActivity.class);
            intent.putExtra("list_type",
                    CategoryResultActivity.ListType.Serarch);
            intent.putExtra("keyword", keyword);
            CommUtil.startActivity(getActivity(), intent);
        }
    }

    /**
     * Button的点击事件
     */
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.tvHotChange:
                // Asks the server again for hot searches; the grid is redrawn when the reply
                // arrives through mHandler.
                mController.requestHotSearch();
                break;
            case R.id.tvClearHistory:
                mDlg.show();
                break;
            // Cancel switches MainActivity back to the tab index it returns from getLastIndex.
            case R.id.tvCancel:
                ((MainActivity) getActivity()).jumpTab(((MainActivity) getActivity()).getLastIndex());
                break;
            default:
                break;
        }
    }

    /**
     * 统计activity启动
     */
    public void onResume() {
        super.onResume();
        CommUtil.logD(TAG, "The SearchFragment is onReusme.");
        ((MainActivity) getActivity()).controllTopShow(4, false);
        // Analytics page timing starts here and ends in onPause under the same TAG.
        MobclickAgent.onPageStart(TAG);
        // mController is null until init has run, and in that case no reload is requested.
        if (mController != null) {
            mController.findHistoryDB();
            mController.requestHotSearch();
        }
        MainActivity activity = (MainActivity) getActivity();
        // isOpenSoftware is a one-shot flag on MainActivity: it is reset before the keyboard is
        // shown, so later resumes do not open the keyboard again.
        if (activity.isOpenSoftware) {
            activity.isOpenSoftware = false;
            CommUtil.showSoftInput(getActivity());
        }
    }

    /**
     * 统计activity消亡
     */
    public void onPause() {
        super.onPause();
        CommUtil.logD(TAG, "The SearchFragment is onPause.");
        MobclickAgent.onPageEnd(TAG);
    }

}

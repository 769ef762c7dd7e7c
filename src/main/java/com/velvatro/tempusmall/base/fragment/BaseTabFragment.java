/*
 * Base class for tab pages that inflate their own layout and run a fixed setup sequence.
 * `onCreateView(inflater, container, layoutRes)` inflates and stores the view, then calls `init`.
 * `init` runs `findView`, `setListener` and `show` in that order, and `show` calls `initData`.
 * Subclasses fill in these empty hooks, along with the refresh, location and message hooks, which
 * the hosting code calls.
 */
package com.velvatro.tempusmall.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolio.tool.BaseFragment;
import com.zennolio.tool.httputil.HttpRequestWithDlg;

/**
 * Fragment基类
 * <p/>
 */
public abstract class BaseTabFragment extends BaseFragment {
    //用于传递tab信息
    public static final String BUNDLE_KEY_CATALOG = "tab_top";

    //http请求工具
    protected HttpRequestWithDlg mHttpRequestWithDlg = null;

    //Fragment加载后显示的view
    private View view;

    //tab切换监听
    private TabChangedListener mListener;

    /**
     * This is not the framework's `onCreateView`, which takes a Bundle as its third argument; a
     * subclass must call it itself with a layout resource id.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             int layoutRes) {
        //动态加载view
        view = inflater.inflate(layoutRes, container, false);
        //view加载完成初始化工作
        init();

        return view;
    }

    /**
     * 在加载的view中查找控件，view未加载时返回null
     */
    public View findViewById(int resId) {
        return view != null ? view.findViewById(resId) : null;
    }

    /**
     * 加载完成后处理fragment的方法
     */
    @Override
    public void show() {
        //模板方法：初始化数据
        initData();
    }

    /**
     * 设置fragment内容数据
     */
    public void initData() {
    }

    /**
     * 绑定View
     */
    @Override
    public void findView() {
    }

    /**
     * BaseFragment初始化方法
     */
    @Override
    public void init() {
        //绑定view
        findView();
        //监听事件注册
        setListener();
        //展现数据，进行逻辑操作
        show();
    }

    /**
     * 监听事件注册
     */
    @Override
    public void setListener() {
    }

    /**
     * 加载业务数据
     */
    public void doBusiness() {

    }
    /**
     * 设置Bundle
     */
    public void setIArguments(Bundle args) {
    }

    /**
     * 设置tab切换监听
     */
    public final void addTabChangeListener(TabChangedListener listener) {
        // Only one listener is kept; a later call replaces the earlier one.
        mListener = listener;
    }

    public void tabFragmentRefresh() {

    }

    /**
     * 用于刷新数据的公开入口
     */
    public void onReload() {

    }


    /**
     * 定位结束后的回调
     */
    public void location(boolean bestLocation) {

    }

    /**
     * 接收消息
     */
    public void receiveMessage(String message) {

    }

    /**
     * 判断fragment是否为当前显示的tab
     */
    public interface TabChangedListener {
        /**
         * The pager adapter registers itself through `addTabChangeListener`.
         */
        boolean isCurrent(BaseTabFragment viewHolder);
    }


}

/*
 * Shows the user's orders in six swipeable tabs, each a MyOrderFragment supplied by
 * HaiDaoPagerTabAdapter and linked to a PagerSlidingTabStrip. An intent extra picks the starting
 * page, selecting a page makes its fragment refresh, and a finished review refreshes the page on
 * screen. The activity registers on the Otto bus for OrderChangeEvent and applies each event only
 * to the fragment currently shown: it finds the order by id, edits or removes it, and tells that
 * fragment's adapter to redraw. Registration in onCreate is paired with unregistration in
 * onDestroy.
 */
package com.velvatro.tempusmall.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velvatro.tempusmall.MainActivity;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.base.fragment.HaiDaoPagerTabAdapter;
import com.velvatro.tempusmall.model.MyOrderResutItem;
import com.velvatro.tempusmall.model.PaymentParam;
import com.velvatro.tempusmall.otto.BusProvider;
import com.velvatro.tempusmall.otto.OrderChangeEvent;
import com.velvatro.tempusmall.views.PagerSlidingTabStrip;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.squareup.otto.Subscribe;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.BaseFragment;
import com.zennolio.tool.model.FragmentTabItem;
import com.zennolio.tool.util.CommUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 传递参数表示选中哪个
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used both as the log tag and as the key given to putActivityToTask.
     */
    private static final String TAG = "MyOrderActivity";
    private PagerSlidingTabStrip tabs;
    private ViewPager view_pager;
    /**
     * Tab descriptors in page order; init fills it once, so index n of this list is page n of the
     * pager.
     */
    private List<FragmentTabItem> items = new ArrayList<>();
    private HaiDaoPagerTabAdapter tabAdapter;
    /**
     * Intent extra key; its int value is used directly as a pager position, not as a status code.
     */
    public static final String HANDLER_ITEM = "handler_item";

    /**
     * Status codes. The tabs built in init use ids 0, 1, 2, 3, 5 and 10; the other codes get no
     * tab here.
     */
    public static final int ORDER_STUTAS_0 = 0;//全部
    public static final int ORDER_STUTAS_1 = 1;//待付款
    public static final int ORDER_STUTAS_2 = 2;//新订单(待配货)
    public static final int ORDER_STUTAS_3 = 3;//已发货(待收货)
    public static final int ORDER_STUTAS_4 = 4;
    public static final int ORDER_STUTAS_5 = 5;//待评价
    public static final int ORDER_STUTAS_6 = 6;
    public static final int ORDER_STUTAS_7 = 7;
    public static final int ORDER_STUTAS_8 = 8;
    public static final int ORDER_STUTAS_9 = 9;
    public static final int ORDER_STUTAS_10 = 10;//售后服务
    public static final int ORDER_STUTAS_11 = 11;
    public static final int ORDER_STATUS_99 = 99;
    public static final int ORDER_STATUS_98 = 98;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tab_pager);
        super.onCreate(savedInstanceState);

        putActivityToTask(TAG, this);
        BusProvider.getInstance().register(this);
    }

    @Override
    public  void  getExtra() {
        // Defaults to 0, the first page, when the extra is absent.
        handlerItem = getIntent().getIntExtra(HANDLER_ITEM, 0);
    }
    private int handlerItem;

    @Override
    public  void  findView() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
    }

    @Override
    public  void init() {
        // The first constructor argument is the tab's status id, while list position is the page
        // index, so page 4 carries id 5 and page 5 carries id 10.
        items.add(new FragmentTabItem(0, getString(R.string.order_all), 0, "", MyOrderFragment.class));
        items.add(new FragmentTabItem(1, getString(R.string.order_wait_pay), 0, "", MyOrderFragment.class));
        items.add(new FragmentTabItem(2, getString(R.string.order_wait_send), 0, "", MyOrderFragment.class));
        items.add(new FragmentTabItem(3, getString(R.string.order_wait_reciver), 0, "", MyOrderFragment.class));
        items.add(new FragmentTabItem(5, getString(R.string.order_wait_comment), 0, "", MyOrderFragment.class));
        items.add(new FragmentTabItem(10, getString(R.string.label_sale_service), 0, "", MyOrderFragment.class));

        // 预加载1页
        view_pager.setOffscreenPageLimit(1);
        // Built after all six items are added, from the same list and with the pager it will
        // drive.
        tabAdapter = new HaiDaoPagerTabAdapter(getSupportFragmentManager(), items, this, view_pager);

        view_pager.setAdapter(tabAdapter);
        tabs.setViewPager(view_pager);
        tabs.setAllCaps(true);
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);


        // A handlerItem of 3 opens page 3 (id 3), but a value of 5 opens page 5, whose id is 10,
        // because the value is a position; ViewPager clamps larger values to the last page, and 0
        // leaves the default first page.
        if (handlerItem != 0) {
            view_pager.setCurrentItem(handlerItem, true);
        }
        initTitle();
    }

    private  void  initTitle() {
        mPageHead = getPageHead(this, null);
        mPageHead.setTitleText(R.string.order_title);
    }


    public void updateData(String orderId) {
        tabAdapter.updateData(orderId);
    }

    public boolean isCurrentPage(MyOrderFragment currentFragment) {
        // Compares by reference with the adapter's fragment for the visible position, so any
        // fragment not at that position yields false.
        MyOrderFragment pageFragemnt = (MyOrderFragment) tabAdapter.getItem(view_pager.getCurrentItem());
        return currentFragment == pageFragemnt;
    }

    @Override
    public  void  setListener() {
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int currentPage) {
                CommUtil.logD(TAG, "onPageSelected " + currentPage);
                // The fragment for the newly chosen page reloads; the null check covers a position
                // for which the adapter returns nothing.
                MyOrderFragment currentFragment = (MyOrderFragment) tabAdapter.getItem(currentPage);
                if (null != currentFragment) {

                    currentFragment.toRefresh();
                }
            }


            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                CommUtil.logD(TAG, "onPageScrolled   position: " + arg0 + "  arg1:" + arg1 + "  arg2: " + arg2);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                CommUtil.logD(TAG, "onPageScrollStateChanged " + arg0);
            }
        });
    }


    public void allOrderHandler(String orderId) {
        FragmentTabItem fragmentTabItem = items.get(0);

    }


    @Override
    public Map<String, Object> getRequestMap(TypeNum type) {
        // This screen builds no request parameters of its own.
        return null;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // tvBackLogin only closes this screen; tvBackIndex opens MainActivity first and then
        // closes this one.
        switch (v.getId()) {
            case R.id.tvBackLogin:
                CommUtil.finishActivity(this);
                break;
            case R.id.tvBackIndex:
                Intent intent = new Intent(this, MainActivity.class);
                CommUtil.startActivity(this, intent);
                CommUtil.finishActivity(this);
                break;
        }
    }

    private MyOrderResutItem getOrderItemById(String orderId) {
        MyOrderResutItem orderItem = null;

        // Only the visible page's list is searched, so an order shown only on another page is not
        // found.
        BaseFragment curFragment = tabAdapter.getItem(view_pager.getCurrentItem());
        if (curFragment instanceof MyOrderFragment) {
            MyOrderFragment fragment = (MyOrderFragment) curFragment;
            List<MyOrderResutItem> orderDatas;

            // An empty list yields null without scanning.
            if (fragment.adapter.getCount() > 0) {
                orderDatas = fragment.adapter.getOrderDatas();
                orderItem = findItemByOrderId(orderDatas, orderId);
            }
        }
        return orderItem;
    }

    private void updateCurrentItemStatus(String orderId, int status) {
        MyOrderResutItem orderItem = getOrderItemById(orderId);
        if (null != orderItem) {
            // Edits the row object in place; notifyDataSetChanged is what makes the list redraw
            // it.
            orderItem.setOrderStatus(status);
            ((MyOrderFragment) tabAdapter.getItem(view_pager.getCurrentItem())).adapter.notifyDataSetChanged();
        }
    }

    /**
     * paymentParam must be non-null here because its getters are called without a check.
     */
    private void updateCurrentItemPayType(String orderId, PaymentParam paymentParam) {
        MyOrderResutItem orderItem = getOrderItemById(orderId);
        if (null != orderItem) {
            orderItem.setPaymentTypeName(paymentParam.getPaymentTypeName());
            orderItem.setPaymentTypeId(paymentParam.getPayTypeId());
            orderItem.setGateway(paymentParam.getPaymentRecognize());
            ((MyOrderFragment) tabAdapter.getItem(view_pager.getCurrentItem())).adapter.notifyDataSetChanged();
        }
    }

    private void removeCurrentItem(String orderId) {
        MyOrderResutItem orderItem = getOrderItemById(orderId);
        if (null != orderItem) {
            ((MyOrderFragment) tabAdapter.getItem(view_pager.getCurrentItem())).adapter.getOrderDatas().remove(orderItem);
            ((MyOrderFragment) tabAdapter.getItem(view_pager.getCurrentItem())).adapter.notifyDataSetChanged();
            // Once the last row is removed, the fragment's viewHandler is called.
            if (((MyOrderFragment) tabAdapter.getItem(view_pager.getCurrentItem())).adapter.getOrderDatas().size() == 0) {
                ((MyOrderFragment) tabAdapter.getItem(view_pager.getCurrentItem())).viewHandler();
            }

        }
    }

    /**
     * Linear scan returning the first row whose id equals orderId, or null; orderId must be
     * non-null since equals is called on it, and with duplicate ids only the first match is found.
     */
    private MyOrderResutItem findItemByOrderId(List<MyOrderResutItem> orderDatas, String orderId) {
        MyOrderResutItem item = null;
        Iterator<MyOrderResutItem> it = orderDatas.iterator();

        while (it.hasNext()) {
            MyOrderResutItem temp = it.next();

            if (orderId.equals(temp.getOrderId())) {
                item = temp;
                break;
            }
        }

        return item;
    }

    @Subscribe
    public void onOrderChangeEvent(OrderChangeEvent event) {
        // On any page but the first, every event type removes the order. Example: a Normal event
        // with status 6 from the refund screen removes the row on page 1 but updates its status in
        // place on page 0.
        if (view_pager.getCurrentItem() != 0) {//其他页面直接删除
            removeCurrentItem(event.orderId);
            return;
        }
        switch (event.type) {
            case ChangePay:
                updateCurrentItemPayType(event.orderId, event.paymentParam);
                break;
            case Delete:
                removeCurrentItem(event.orderId);
                break;
            case Normal:
                updateCurrentItemStatus(event.orderId, event.OrderStatus);
                break;
        }
    }

    /**
     * Request code matched in onActivityResult; other request codes fall through and are ignored
     * there.
     */
    public static final int REQUEST_REVIEW_CODE = 5;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_REVIEW_CODE:
                if (resultCode == RESULT_OK) {//当前项评论之后
                    // Refreshes the tab showing now, which may differ from the tab chosen at launch.
                    MyOrderFragment fragment = (MyOrderFragment) tabAdapter.getItem(view_pager.getCurrentItem());
                    if (null != fragment) {
                        fragment.toRefresh();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering events to this
        // finished activity.
        BusProvider.getInstance().unregister(this);
        CommUtil.logD(TAG, "onDestroy");
    }

    private Handler mHandler = new Handler() {
    };
}

/*
 * Shows a product's comments in a pull-to-refresh list that ProductAppraiseController fetches page
 * by page and reports back through mHandler using the MSG_CODE constants. init builds the adapter,
 * starts the first request and prepares the error views. Each success rebuilds the adapter from
 * the controller's full comment list. Scrolling to the last row asks for the next page until the
 * adapter holds totalNumOfRecords items. The first response is also posted on the bus as the
 * latest comment, unless the hosting ProductActivity already has one.
 */
package com.velvatro.tempusmall.product;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.otto.BusProvider;
import com.velvatro.tempusmall.otto.GetAppraiseEvent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennolio.tool.BaseFragment;
import com.zennolio.tool.util.ErrorViews;

/**
 * 商品评论列表Fragment
 */
public class ProductAppraiseFragment extends BaseFragment{

    private View vMain;
    private RelativeLayout rlGroup;
    private PullToRefreshListView ptrlvComments;
    private ProductAppraiseController mAppraiseController;
    private CommentListViewAdapter mAdapter;
    private ErrorViews mErrorViews;
    //获取评论成功
    public static final int MSG_CODE_GET_COMMENTS = 1;
    //获取评论为空
    public static final int MSG_CODE_COMENTS_EMPTY = 2;
    //没有更多数据
    public static final int MSG_CODE_NOT_MORE = 3;
    //获取第一页数据，显示头部View
    public static final int MSG_CODE_GET_FIRST_DATA = 4;
    //获取评论失败
    public static final int MSG_CODE_GET_FAIL = 5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // vMain is set before the base call, so any overridden hook that the base may run, such as
        // findView, can already look up views in it.
        vMain = inflater.inflate(R.layout.fragment_product_appraise, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        return vMain;
    }

    @Override
    public void show() {

    }

    @Override
    public void findView() {
        ptrlvComments = (PullToRefreshListView)vMain.findViewById(R.id.ptrlvComments);
        rlGroup = (RelativeLayout)vMain.findViewById(R.id.rlGroup);
    }

    @Override
    public void init() {
        initAdapter();
        // The controller gets mHandler, and a Handler always queues messages rather than running
        // them inline, so results are handled after init returns, by which point mErrorViews below
        // exists.
        mAppraiseController = new ProductAppraiseController(this, mHandler);
        mAppraiseController.requestComments();
        mErrorViews = new ErrorViews(getActivity(), rlGroup, R.color.bg_main_white);
    }

    private void initAdapter() {
        mAdapter = new CommentListViewAdapter(getActivity(),null);
        ptrlvComments.setAdapter(mAdapter);
        ptrlvComments.getRefreshableView().setSelector(R.drawable.item_click);
        ptrlvComments.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void setLastetAppraise(){
        // Runs for both the success and the empty response, so the bus gets the first comment, or
        // null when there are no records, each time a response arrives while the activity's
        // hasGetAppraiseEvent flag is false.
        if(!((ProductActivity)getActivity()).hasGetAppraiseEvent) {
            if(mAppraiseController.totalNumOfRecords > 0){
                BusProvider.getInstance().post(new GetAppraiseEvent((CommentResults.Comment) mAppraiseController.getComments().get(0)));
            }else{
                BusProvider.getInstance().post(new GetAppraiseEvent(null));
            }
        }
    }

    private void updateComments(){
        // The adapter is cleared and refilled from the controller's whole list rather than
        // appended to, so that list must hold every page loaded so far.
        mAdapter.clear();
        mAdapter.addAllRefreash(mAppraiseController.getComments());
        // Example: 25 records in total and 20 shown sends nothing; after the next page brings the
        // count to 25, the footer switches to its no-more state.
        if(mAdapter.getValues().size() == mAppraiseController.totalNumOfRecords){
            mHandler.sendEmptyMessage(MSG_CODE_NOT_MORE);
        }
    }

    private void setDataEmptyView(){
        mErrorViews.dataNull(getString(R.string.label_comment_empty), "", R.drawable.ic_comment_empty, null, null);
    }

    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what){
                case MSG_CODE_GET_COMMENTS:
                    setLastetAppraise();
                    updateComments();
                    ptrlvComments.dismissFooter();
                    break;
                case MSG_CODE_COMENTS_EMPTY:
                    setLastetAppraise();
                    setDataEmptyView();
                    break;
                case MSG_CODE_NOT_MORE:
                    ptrlvComments.noMore();
                    break;
                case MSG_CODE_GET_FIRST_DATA:
                    // Fills the adapter's header row with the controller's total score and record
                    // count.
                    mAdapter.setFirstViewData(mAppraiseController.getTotalScore(), mAppraiseController.totalNumOfRecords);
                    break;
                case MSG_CODE_GET_FAIL:
                    ptrlvComments.dismissFooter();
                    // No page has loaded yet: the list is blank, so the error view shows instead.
                    if(mAppraiseController.totalNumOfRecords == 0){
                        mErrorViews.networkError(new ErrorViews.IReloadDataListener() {
                            @Override
                            public void onReload() {
                                mErrorViews.hideError();
                                mAppraiseController.requestComments();
                            }
                        }, null);
                    }
                    break;

            }
        };
    };

    @Override
    public void setListener() {
        ptrlvComments.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loads another page only while fewer rows than totalNumOfRecords are shown. With
                // 10 of 25 shown it requests more and shows the loading footer; with 25 of 25 it
                // sends MSG_CODE_NOT_MORE instead.
                if(mAdapter.getValues().size() < mAppraiseController.totalNumOfRecords){
                    mAppraiseController.requestComments();
                    ptrlvComments.autoLoading();
                }else{
                    mHandler.sendEmptyMessage(MSG_CODE_NOT_MORE);
                }
            }
        });
    }
}

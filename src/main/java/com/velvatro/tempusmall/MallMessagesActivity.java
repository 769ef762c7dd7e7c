/*
 * Shows the user's message list in a pull-to-refresh ListView and marks a message read when its
 * row is tapped. init wires the pull labels, the title and the adapter before doBussnis sends the
 * first request, because the shared response listener writes into mAdapter and loading_data. Each
 * load first requests an access token through AccessTokenControl, then posts the list query, and
 * on success replaces the adapter contents with the returned results; every listener path ends the
 * refresh animation. Tapping a row calls the read endpoint and, on success, updates that item
 * locally and posts a count event on the bus.
 */
package com.velvatro.tempusmall;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatro.tempusmall.controller.AccessTokenControl;
import com.velvatro.tempusmall.message.MessageCountInfo;
import com.velvatro.tempusmall.model.MallMessagesResutInfo;
import com.velvatro.tempusmall.model.UserInfo;
import com.velvatro.tempusmall.otto.BusProvider;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.model.AccessToken;
import com.zennolio.tool.model.ICheckApi;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.PageHead;
import com.zennolio.tool.util.QuickAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 描	述：商城信息页面；
 * </pre>
 */

public class MallMessagesActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>
{
    private static final String TAG = "MallMessagesActivity";
    
    private PullToRefreshListView loading_data;
    private ListView lvResult;
    
    private int pageIndex = 1;
    
    private QuickAdapter<MallMessagesResutInfo.MallMessageItem> mAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout is set before super.onCreate, so it exists while the superclass's onCreate
        // runs.
        setContentView(R.layout.activity_refresh_list);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void getExtra()
    {
        
    }
    
    @Override
    public void findView()
    {
        loading_data = (PullToRefreshListView)findViewById(R.id.loading_data);
        // List calls go to the inner ListView that PullToRefreshListView wraps, not to the wrapper
        // itself.
        lvResult = loading_data.getRefreshableView();
    }
    
    @Override
    public void init()
    {
        initRefresh();
        initTitle();
        initAdapter();
        doBussnis();
    }
    
    private void initRefresh()
    {
        loading_data.setOnRefreshListener(this);
        
        // Only the pull-down end gets custom labels; the arguments (true, false) select the start
        // loading layout and not the end one.
        ILoadingLayout startLabels = loading_data.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getString(R.string.label_refresh_pull));
        startLabels.setRefreshingLabel(getString(R.string.label_refreshing));
        startLabels.setReleaseLabel(getString(R.string.label_refresh_release));
        // The horizontal padding is 53 dp, converted to pixels for the current screen density.
        startLabels.setLoadingDrawerablePaddingLeftRight(CommUtil.dip2px(this, 53));
    }
    
    private void doBussnis()
    {
        // The user is read once, before the token request, and the callback uses that captured
        // value.
        final UserInfo userInfo = MyApplication.sUserInfo;
        new AccessTokenControl(this, new ICheckApi()
        {
            @Override
            public void checkApi(AccessToken accessToken)
            {
                // The request is kept in the inherited field so the response listener can dismiss
                // its dialog later.
                mHttpRequestWithDlg = getHttpRequest(null);
                
                Map<String, Object> params = new HashMap<>();
                if(null != userInfo)
                {
                    params.put("userId", userInfo.getAuthenUserId());
                }
                else
                {
                    // Without a logged-in user, userId is sent as an empty string rather than left
                    // out.
                    params.put("userId", "");
                    //未登录
                    CommUtil.logV(TAG, "Not logged in");
                }
                // The page size is sent as the string "20" while pageIndex is sent as an int; both
                // go into the same parameter map.
                params.put("pageSize", "20");
                params.put("pageIndex", pageIndex);
                params.put("accessToken", accessToken.getAccessToken());
                mHttpRequestWithDlg.getHttpRequest(CustomURL.GET_MESSAGE_LIST, params,
                        mRsponseListener);
            }
        });
    }
    
    private void initTitle()
    {
        mPageHead = getPageHead(this, new PageHead.OnPageHeadClickListener() {
            
            @Override
            public void onRightClick()
            {
                
            }
        });
        mPageHead.setTitleText(getString(R.string.mall_messages));
    }
    
    private void initAdapter()
    {
        // Rows use item_mall_message; convert rebinds the title, content and text colour on every
        // call, so a recycled row takes on the new item's read state.
        mAdapter = new QuickAdapter<MallMessagesResutInfo.MallMessageItem>(this, R.layout.item_mall_message)
        {
            private View.OnClickListener mCKListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    NBSEventTrace.onClickEvent(v);
                }
            };
            
            @Override
            protected void convert(BaseAdapterHelper helper, MallMessagesResutInfo.MallMessageItem item, final int position)
            {
                helper.setText(R.id.tvTitle, item.getTitle()).setText(R.id.tvContent, item.getContent());
                // 已读的消息标题变淡
                ((TextView)helper.getView(R.id.tvTitle)).setTextColor(getResources().getColor(
                        item.isIsView() ? R.color.text_normal_gray : R.color.text_black));
            }
        };
        lvResult.setAdapter(mAdapter);
    }
    
    @Override
    public void setListener()
    {
        lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The item is taken from the parent AdapterView, whose positions count any header
                // rows, rather than by indexing mAdapter directly.
                readMessage((MallMessagesResutInfo.MallMessageItem)parent.getItemAtPosition(position));
            }
        });
    }
    
    /**
     * <pre>
     * 描    述：打开一条消息，服务器记为已读；该行变为已读，“我的”的未读角标重新获取
     * </pre>
     */
    private void readMessage(final MallMessagesResutInfo.MallMessageItem item)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", MyApplication.sUserInfo.getAuthenUserId());
        params.put("messageId", item.getMessageId());
        getHttpRequest().getMethodRequest(CustomURL.API_MEMBER_MESSAGE, params, new HttpRequest.ResponseListener()
        {
            @Override
            public void responseSuccessed(String result)
            {
                // The flag is set on the same object the adapter holds, so notifyDataSetChanged is
                // enough to redraw its title in the read colour.
                item.setIsView(true);
                mAdapter.notifyDataSetChanged();
                BusProvider.getInstance().post(new MessageCountInfo());
            }
            
            // Failures are ignored: the item stays unread locally and no count event is posted.
            @Override
            public void serviceError(int responseCode)
            {
            }
            
            @Override
            public void responseError(int responseCode)
            {
            }
            
            @Override
            public void resolveDataError(Exception e)
            {
            }
            
            @Override
            public void noNetWorkError()
            {
            }
        });
    }
    
    @Override
    public Map<String, Object> getRequestMap(TypeNum typeNum)
    {
        return null;
    }
    
    /**
     * <pre>
     * 描    述：刷新mAdapter自定义回调
     * </pre>
     * 
     * @param refreshView
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // A pull-down repeats the whole load, including a new access token request, and the result
        // replaces the list.
        doBussnis();
    }

    /**
     * Shared by every list load; each path dismisses the dialog and ends the refresh, so the pull
     * header stops spinning after any response or error.
     */
    private HttpRequest.ResponseListener mRsponseListener = new HttpRequest.ResponseListener()
    {
        @Override
        public void serviceError(int responseCode)
        {
            mHttpRequestWithDlg.dismissDlg();
            loading_data.onRefreshComplete();
        }
        
        @Override
        public void responseSuccessed(String result)
        {
            CommUtil.logE(TAG, result);
            
            loading_data.onRefreshComplete();
            mHttpRequestWithDlg.dismissDlg();
            
            MallMessagesResutInfo mallMessageResultInfo = JSONUtils.getObject(result, MallMessagesResutInfo.class);
            mHttpRequestWithDlg.dismissDlg();
            
            // Clearing before adding makes each response a full replacement, so a refresh does not
            // append copies of rows already shown.
            mAdapter.clear();
            mAdapter.addAllRefreash(mallMessageResultInfo.getResults());
        }
        
        @Override
        public void responseError(int responseCode)
        {
            mHttpRequestWithDlg.dismissDlg();
            loading_data.onRefreshComplete();
        }
        
        @Override
        public void resolveDataError(Exception e)
        {
            mHttpRequestWithDlg.dismissDlg();
            loading_data.onRefreshComplete();
        }
        
        @Override
        public void noNetWorkError()
        {
            mHttpRequestWithDlg.dismissDlg();
            loading_data.onRefreshComplete();
        }
    };
}

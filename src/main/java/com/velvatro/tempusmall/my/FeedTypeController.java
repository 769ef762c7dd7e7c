/*
 * Shows a single-choice dialog of feedback types and reports the tapped row to an ICheckFeedType
 * callback. The constructor builds the adapter and dialog once over the given list; show opens the
 * dialog, and a row tap reports its position and then dismisses it.
 */
package com.velvatro.tempusmall.my;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.velvatro.tempusmall.R;
import com.zennolio.tool.dialog.DialogUtils;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.QuickAdapter;

import java.util.List;

/**
 * 反馈类型单选对话框
 */
public class FeedTypeController implements AdapterView.OnItemClickListener {
    private Dialog mDialog = null;
    private DialogUtils mDialogUtils = null;
    private QuickAdapter<FeedInfo> mQuickAdapter = null;

    private ICheckFeedType mListener;
    /**
     * Receives the position of the tapped row within the list passed to the constructor.
     */
    public interface ICheckFeedType {
        void onChecked(int pos);
    }

    public FeedTypeController(Context context, List<FeedInfo> list, ICheckFeedType listener) {
        mDialogUtils = new DialogUtils(context);
        mListener = listener;

        // The adapter shares the caller's list; each row hides its icon and checkbox and shows
        // only the name.
        mQuickAdapter = new QuickAdapter<FeedInfo>(context, R.layout.listitem_pay_method, list) {
            @Override
            protected void convert(BaseAdapterHelper helper, FeedInfo item, int position) {
                helper.setVisible(R.id.ivIcon, false);
                helper.setVisible(R.id.cbItemChecked, false);

                // Rows for a null item or an empty name leave tvChoice unchanged.
                if (item != null && !TextUtils.isEmpty(item.getName())) {
                    helper.setText(R.id.tvChoice, item.getName());
                }
            }
        };

        // The controller itself, an OnItemClickListener, is passed in along with the adapter and
        // the title.
        mDialog = mDialogUtils.createDlgSingleChoice(this, mQuickAdapter,
                context.getString(R.string.feed_type_title));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            // The callback runs before the dismissal, so the caller updates its selection while
            // the dialog is still open.
            mListener.onChecked(position);
        }
        disucssDialog();
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    /**
     * Also called from FeedActivity.onDestroy, where the dialog may not be showing.
     */
    public void disucssDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}

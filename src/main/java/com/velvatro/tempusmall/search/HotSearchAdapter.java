/*
 * Binds the HotSearch entries of HotSearchResults to the same row layout that the history list
 * uses, with the same size scaling for long keywords. Unlike a history row, a hot-search tap also
 * sends the entry's category id.
 */
package com.velvatro.tempusmall.search;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.category.CategoryResultActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.QuickAdapter;

/**
 * Lists hot search keywords. Tapping one opens a search result list by category and keyword.
 */
public class HotSearchAdapter extends QuickAdapter<HotSearchResults.HotSearch> {

    private SearchFragment mSearchFragment;

    public HotSearchAdapter(SearchFragment fragment) {
        super(fragment.getActivity(), R.layout.item_search_record);
        mSearchFragment = fragment;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, HotSearchResults.HotSearch item, int position) {
        // Long keywords get a smaller span, and keywords of four characters or fewer keep the
        // layout's text size.
        if (item.getKeyword().length() > 4) {
            helper.setText(R.id.tvKeyword, buildSuitAbleSpan(item.getKeyword()));
        } else {
            helper.setText(R.id.tvKeyword, item.getKeyword());
        }
        setOnClickLisenter(helper.getView(), item);
    }

    /**
     * The size is 14 minus 2 for each character past four, never going below 10. For example, five
     * characters give 12 and eight characters give 10.
     */
    private SpannableString buildSuitAbleSpan(String keyword) {
        int sp_size = 14;
        if (keyword.length() <= 6) {
            sp_size -= (keyword.length() - 4) * 2;
        } else {
            sp_size = 10;
        }
        SpannableString spannableString = new SpannableString(keyword);
        spannableString.setSpan(new AbsoluteSizeSpan(sp_size, true), 0, keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void setOnClickLisenter(View view, final HotSearchResults.HotSearch item) {
        // The listener is reattached on each bind so that recycled rows open their current entry.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent intent = new Intent(mSearchFragment.getActivity(), CategoryResultActivity.class);
                intent.putExtra("list_type", CategoryResultActivity.ListType.Serarch);
                // The search runs on the category id, passed as a string, and the keyword.
                intent.putExtra("category_id", Long.toString(item.getCategoryId()));
                intent.putExtra("keyword", item.getKeyword());
                CommUtil.startActivity(mSearchFragment.getActivity(), intent);
            }
        });
    }

}

/*
 * Lists regions grouped by their sort letter, showing the letter header only on the first row of
 * each group; the SectionIndexer methods use the character code of the letter as the section
 * number.
 */
package com.velvatro.tempusmall.address;

import android.content.Context;
import android.view.View;
import android.widget.SectionIndexer;

import com.velvatro.tempusmall.R;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.QuickAdapter;

import java.util.List;

public class AddressSortAdapter extends QuickAdapter<RegionList.Region> implements SectionIndexer {

    public AddressSortAdapter(Context context, List<RegionList.Region> list) {
        super(context, R.layout.item_new_region, list);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, RegionList.Region item, int position) {
        int section = getSectionForPosition(position);
        // A row starts a group when it is the first row whose uppercased letter matches its own;
        // for example letters A, A, B show headers at rows 0 and 2.
        if (position == getPositionForSection(section)) {
            helper.getView(R.id.tvLetter).setVisibility(View.VISIBLE);
            helper.setText(R.id.tvLetter, item.getLetter());
        } else {
            helper.getView(R.id.tvLetter).setVisibility(View.GONE);
        }
        helper.setText(R.id.tvRegionName, item.getName());
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getValues().get(i).getLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            // Compares the uppercased first character with the section code and returns the first
            // matching row, or -1 when no row has it.
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return getValues().get(position).getLetter().charAt(0);
    }

}

/*
 * Adapter that shows only the name of each region in a plain list row, with no letter grouping or
 * selection state.
 */
package com.velvatro.tempusmall.address;

import android.content.Context;

import com.velvatro.tempusmall.R;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.QuickAdapter;

import java.util.List;

public class ChildRegionAdapter extends QuickAdapter<RegionList.Region> {

    public ChildRegionAdapter(Context context, List<RegionList.Region> values) {
        super(context, R.layout.item_list_region, values);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, RegionList.Region item, int position) {
        helper.setText(R.id.tvRegionName, item.getName());
    }

}

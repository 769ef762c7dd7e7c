/*
 * Checks how the SKU picker maps the chosen values to a SKU. The product here has two colours and
 * two sizes but only three SKUs, with blue in M missing. The picker starts on the first SKU.
 * Picking a value updates the chosen SKU id, its price and its stock. A combination with no SKU
 * gives an empty id and -1 stock.
 */
package com.velvatro.tempusmall.product;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.views.SkuItemView;
import com.zennolio.tool.JSONUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkuItemViewTest {

    @Test
    public void aSkuIsChosenOnlyWhenExactlyOneMatches() {
        // Single quotes keep the JSON readable in Java, and the parser reads them as it would
        // double quotes.
        ProductBase p = JSONUtils.getObject("{'SkuItems':["
                + "{'ItemId':'c','ItemName':'颜色','Items':[{'Id':'red','Value':'红'},{'Id':'blue','Value':'蓝'}]},"
                + "{'ItemId':'s','ItemName':'尺码','Items':[{'Id':'S','Value':'S'},{'Id':'M','Value':'M'}]}],"
                + "'Skus':[{'SkuId':'rS','SalePrice':10,'SkuItems':[{'ItemId':'c','ValueId':'red'},{'ItemId':'s','ValueId':'S'}]},"
                + "{'SkuId':'rM','SalePrice':12,'SkuItems':[{'ItemId':'c','ValueId':'red'},{'ItemId':'s','ValueId':'M'}]},"
                + "{'SkuId':'bS','SalePrice':11,'SkuItems':[{'ItemId':'c','ValueId':'blue'},{'ItemId':'s','ValueId':'S'}]}]}",
                ProductBase.class);
        SkuItemView v = new SkuItemView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        // Each SKU item becomes one child view with its own grid of values: colour comes first,
        // then size.
        v.setSkuItems(p.getSkuItems(), p.getSkus());
        GridView colour = (GridView) v.getChildAt(0).findViewById(R.id.fdgvSkuItems);
        GridView size = (GridView) v.getChildAt(1).findViewById(R.id.fdgvSkuItems);
        // the first SKU's values are chosen at the start
        assertEquals("rS", v.getSelectItems());
        // Position 1 of the size grid is M, so the choice becomes red in M.
        size.performItemClick(null, 1, 1);
        assertEquals("rM", v.getSelectItems());
        assertEquals(12, v.getPriceBySku(p.getSkus()), 0);
        // Switching to blue while M is kept asks for blue in M, which no SKU has.
        colour.performItemClick(null, 1, 1);
        assertEquals("", v.getSelectItems());
        assertEquals(-1, v.getRemainderNumBySku(p.getSkus()));
    }
}

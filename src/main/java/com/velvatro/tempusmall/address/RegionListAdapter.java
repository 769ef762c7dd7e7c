/*
 * Backs the region list with one extra leading row for the located address, followed by one row
 * per region, and maps index letters to list positions for a side letter bar. Rows after the first
 * show the region name plus a letter header on the first row of each letter group, or a hot label
 * on the first hot region rendered. The leading row's view is remembered when it is built.
 * setLocationInfo later writes into that view the province, city and district names matched from a
 * located address, loading child regions from the database for each matched level.
 */
package com.velvatro.tempusmall.address;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baidu.location.Address;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.address.RegionList.Region;

import java.util.ArrayList;
import java.util.List;

public class RegionListAdapter extends BaseAdapter implements SectionIndexer {

    // 定位项及热门地区在索引中对应的特殊位置
    public static final int POS_HOT = -2;
    public static final int POS_LOCATION = -3;


    private final int TYPE_COUNT = 2;
    private final int FIRST_TYPE = 0;
    private final int OTHERS_TYPE = 1;
    private int currentType;
    /**
     * Province, city and district regions matched by the last setLocationInfo call, in that order;
     * null until that call.
     */
    public List<RegionList.Region> locationRegions;

    /**
     * Id of the first hot region passed to setOtherView; only the row with this id shows the hot
     * label.
     */
    private int firstHotId = -1;
    private View mFirstView;//定位地区View

    private Context mContext;
    private List<Region> mRegions;
    private LayoutInflater mLayoutInflater;
    private AddressDBHelper mAddressDBHelper;

    public RegionListAdapter(Context context, List<Region> items) {
        // A null list is replaced by an empty one, so mRegions is never null afterwards; otherwise
        // the caller's list itself is kept and later changed by clear and addAllRefreash.
        mRegions = items == null ? new ArrayList<Region>() : items;
        mContext = context;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAddressDBHelper = new AddressDBHelper(context);
    }

    @Override
    public int getCount() {
        // One extra row for the location entry: 30 regions give 31 rows, and an empty list still
        // gives the single location row.
        return mRegions == null ? 0 : mRegions.size() + 1;
    }

    public List<Region> getValues() {
        return mRegions;
    }

    @Override
    public Object getItem(int position) {
        return mRegions == null ? null : position > 0 ? mRegions.get(position - 1)
                : mRegions.get(position + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;// 两项
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return FIRST_TYPE;
        } else {
            return OTHERS_TYPE;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        currentType = getItemViewType(position);
        View view = null;
        // The location row is built and remembered so setLocationInfo can fill it, but it is
        // hidden here.
        if (currentType == FIRST_TYPE) {
            view = setFirstItemView(convertView);
            mFirstView = view;
            view.setVisibility(View.GONE);

        } else if (currentType == OTHERS_TYPE) {
            view = setOtherView(convertView, position);
        }
        return view;
    }

    /**
     * 设置其他的view
     *
     * @param othersItemView
     */
    private View setOtherView(View othersItemView, int pos) {

        OthersViewHolder othersViewHolder = null;
        if (othersItemView == null) {
            othersItemView = mLayoutInflater.inflate(R.layout.item_new_region,
                    null);

            othersViewHolder = new OthersViewHolder();
            othersViewHolder.tvLetter = (TextView) othersItemView
                    .findViewById(R.id.tvLetter);
            othersViewHolder.tvRegionName = (TextView) othersItemView
                    .findViewById(R.id.tvRegionName);
            othersItemView.setTag(othersViewHolder);
        } else {
            othersViewHolder = (OthersViewHolder) othersItemView.getTag();
        }

        // Row pos shows region pos - 1 because row 0 is the location entry.
        if (mRegions.size() > 0) {
            Region item = mRegions.get(pos - 1);
            // The first hot region that reaches this method fixes firstHotId.
            if(firstHotId  == -1 && item.isHot){
                firstHotId = item.getId();
            }
            if(item.isHot){
                if(firstHotId == item.getId()){
                    othersViewHolder.tvLetter.setVisibility(View.VISIBLE);
                    othersViewHolder.tvLetter.setText(mContext.getString(R.string.label_hot));
                }else {
                    othersViewHolder.tvLetter.setVisibility(View.GONE);
                }
            }else {
			   /* 通过getSectionForPosition获取分类,再通过 getPositionForSection获取该分类的第一个值 */
                int section = getSectionForPosition(pos - 1);
                if (pos - 1 == getPositionForSection(section)) {
                    othersViewHolder.tvLetter.setVisibility(View.VISIBLE);
                    othersViewHolder.tvLetter.setText(item.getLetter());
                } else {
                    othersViewHolder.tvLetter.setVisibility(View.GONE);
                }
            }
            othersViewHolder.tvRegionName.setText(item.getName());
        }
        return othersItemView;
    }

    /**
     * 设置定位的view
     *
     * @param firstItemView
     */
    private View setFirstItemView(View firstItemView) {
        FirstItemViewHolder firstItemViewHolder = null;


        if (firstItemView == null) {
            firstItemView = mLayoutInflater.inflate(
                    R.layout.layout_location_region, null);
            firstItemViewHolder = new FirstItemViewHolder();
            firstItemViewHolder.tvLocation = (TextView) firstItemView
                    .findViewById(R.id.tvLocation);
            firstItemView.setTag(firstItemViewHolder);

        } else {
            firstItemViewHolder = (FirstItemViewHolder) firstItemView.getTag();
        }
        return firstItemView;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param elem
     */
    public void addAllRefreash(List<Region> elem) {
        // Appends to the current data; clear alone does not notify the list, so callers pair it
        // with this method to replace the data.
        mRegions.addAll(elem);
        this.notifyDataSetChanged();
    }

    public void clear() {
        mRegions.clear();
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the char code of the region's first letter, so 'B' gives 66; a null or empty
        // letter throws.
        return getValues().get(position).getLetter().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // The side-bar keys '↑' and '☆' map to the special positions instead of a data index.
        char ThirdChar = '↑';
        char SecondChar = '☆' ;
        if (ThirdChar == section){
            return POS_LOCATION;
        } else if (SecondChar == section){
            return POS_HOT;
        }

        // Scans data indexes from 7 upward and returns the first whose upper-cased letter matches;
        // -1 if none matches, including letters found only below index 7.
        for (int i = 7; i < getValues().size(); i++) {
            String sortStr = getValues().get(i).getLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;

    }

    private class FirstItemViewHolder {
        TextView tvLocation;
    }

    private class OthersViewHolder {
        TextView tvLetter;
        TextView tvRegionName;
    }

    public void setLocationInfo(Address address) {
        // mFirstView is set only once getView has built row 0, so this must run after the list has
        // drawn its first row.
        TextView tvLocation = (TextView) mFirstView.findViewById(R.id.tvLocation);

        setLocationRegions(address);

        StringBuffer buffer = new StringBuffer();
        for (Region region : locationRegions) {
            buffer.append(region.getName());
        }
        // The text is left unchanged when no province matched and the chain is empty.
        if (!TextUtils.isEmpty(buffer)) {
            tvLocation.setText(buffer.toString());
        }

    }

    //生成位置链
    private void setLocationRegions(Address address) {
        // Each level is matched only within the children of the level above, and those children
        // are loaded from the database and stored on the matched region before the next lookup.
        locationRegions = new ArrayList<>();
        Region region_p = null,
                region_c = null,
                region_d = null;
        if (!TextUtils.isEmpty(address.province)) {
            region_p = findRegionByName(getValues(), address.province);
        }
        if (region_p != null) {
            locationRegions.add(region_p);
            getRegionChildren(region_p);
            if (!TextUtils.isEmpty(address.city) && region_p.getChildren().size() > 0) {
                region_c = findRegionByName(region_p.getChildren(), address.city);
            }
            if (region_c != null) {
                locationRegions.add(region_c);
                getRegionChildren(region_c);
                if (!TextUtils.isEmpty(address.district) && region_c.getChildren().size() > 0) {
                    region_d = findRegionByName(region_c.getChildren(), address.district);

                }
                if (region_d != null) {
                    locationRegions.add(region_d);
                }
            }
        }
    }

    private void getRegionChildren(Region region) {
        List<Region> regionList = mAddressDBHelper.getRegionList(region, region.getId(), new RegionList());
        region.setChildren(regionList);
    }

    private Region findRegionByName(List<Region> regions, String name) {
        Region region_result = null;
        for (Region region_tmp : regions) {
            // Matches when the located name contains the region's name; the last such region in
            // the list wins, and null means none matched.
            if (name.contains(region_tmp.getName())) {
                region_result = region_tmp;
            }
        }
        return region_result;
    }
}

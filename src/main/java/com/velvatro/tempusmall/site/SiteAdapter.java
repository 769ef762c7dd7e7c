/*
 * Feeds a ListView whose row 0 is a header showing the located city and whose rows 1..n show
 * mSites shifted by one, so row p shows mSites.get(p-1). A site row may show a heading above it:
 * row 1 shows a fixed label, and any later row shows its letter when it is the first site with
 * that letter from index 7 on. The section methods work on characters so the side bar can jump
 * into the list, with two symbol sections answered by marker constants. setLocationInfo writes
 * into the header view that getView built for row 0, so that row must be rendered before it is
 * called.
 */
package com.velvatro.tempusmall.site;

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
import com.velvatro.tempusmall.index.model.Site;

import java.util.List;

public class SiteAdapter extends BaseAdapter implements SectionIndexer{

    private LayoutInflater mLayoutInflater;
    private List<Site> mSites;
    /**
     * Header view recorded by getView for row 0; setLocationInfo reads tvLocation from it, so it
     * is null until that row has been built.
     */
    private View mFirstView;
    /**
     * Marker results of getPositionForSection for the two symbol sections; they are below zero so
     * they never clash with a list index, and they differ from the -1 not-found result.
     */
    public static final int POS_HOT=-2;
    public static final int POS_LOCATION=-3;
    private final int TYPE_COUNT=2;
    private final int FIRST_TYPE=0;
    private final int OTHERS_TYPE=1;
    private int currentType;
    private Context mContext;
    /**
     * Site matched to the located city, or null; the activity reads it when row 0 is clicked.
     */
    public Site locationSite;
    public SiteAdapter(Context mContext,List<Site> sites) {
        this.mSites=sites;
        this.mContext=mContext;
        this.mLayoutInflater=mLayoutInflater= (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Picks the first site, in list order, whose name is a substring of the located city and shows
     * it; if nothing matches and locationSite is still null, the raw city text is shown instead.
     */
    public void setLocationInfo(Address address){
        TextView tvLocationTextView= (TextView) mFirstView.findViewById(R.id.tvLocation);
        if(!TextUtils.isEmpty(address.city)){
            for(Site mSite:mSites){
                if(address.city.contains(mSite.getSiteName())){
                    tvLocationTextView.setText(mSite.getSiteName());
                    locationSite=mSite;
                    break;
                }
            }
        }
        if(locationSite==null){
            tvLocationTextView.setText(address.city);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        currentType=getItemViewType(position);
        View currentView;
        // Row 0 has its own layout and view type, so convert views from site rows are never handed
        // to it.
        if(currentType==FIRST_TYPE){
            currentView=setFirstItemView(convertView);
            mFirstView=currentView;
        }else{
            currentView=setOtherView(convertView,position);
        }
        return currentView;
    }

    private View setFirstItemView(View mFirstView){
        FirstItemViewHolder mFirstItemViewHolder=null;
        if(mFirstView==null){
            mFirstView=mLayoutInflater.inflate(R.layout.layout_location_region,null);
            mFirstItemViewHolder=new FirstItemViewHolder();
            mFirstItemViewHolder.tvLocation=
                    (TextView) mFirstView.findViewById(R.id.tvLocation);
            mFirstView.setTag(mFirstItemViewHolder);
        }else{
            mFirstItemViewHolder= (FirstItemViewHolder) mFirstView.getTag();
        }
        return mFirstView;
    }

    private View setOtherView(View othersItemView,int pos){
        OthersViewHolder othersViewHolder=null;
        if(othersItemView==null){
            othersItemView=mLayoutInflater.inflate(R.layout.item_site_select,null);
            othersViewHolder=new OthersViewHolder();
            othersViewHolder.tvTop=
                    (TextView) othersItemView.findViewById(R.id.tvTop);
            othersViewHolder.tvSite=
                    (TextView) othersItemView.findViewById(R.id.tvSite);
            othersItemView.setTag(othersViewHolder);
        }else{
            othersViewHolder= (OthersViewHolder) othersItemView.getTag();
        }
        // Guards the pos-1 lookup: row 0 is the header, so site rows start at index 0 of mSites.
        if(mSites.size()>0){
            Site mSite= mSites.get(pos-1);
            setSiteItem(pos,mSite,othersViewHolder);
        }
        return othersItemView;
    }


    private  void setSiteItem(int pos,Site site,OthersViewHolder otherViewHolder){
        // Row 1 always carries the fixed label heading, and later rows get a letter heading only
        // when they start their letter.
        if(pos==1){
            otherViewHolder.tvTop.setVisibility(View.VISIBLE);
            otherViewHolder.tvTop.setText(
                    mContext.getResources().getString(R.string.label_hot));
        }else{
            // getPositionForSection scans from index 7, so if letter "B" is first found at index
            // 12, row 13 shows "B" and a following "B" row hides its heading.
            int section = getSectionForPosition(pos-1);
            if(pos-1 == getPositionForSection(section)){
                otherViewHolder.tvTop.setVisibility(View.VISIBLE);
                otherViewHolder.tvTop.setText(mSites.get(pos-1).getLetter());
            }else{
                otherViewHolder.tvTop.setVisibility(View.GONE);
            }
        }
        otherViewHolder.tvSite.setText(site.getSiteName());
    }

    @Override
    public int getCount() {
        // One extra row for the header; a null list gives no rows, and an empty list gives the
        // header alone.
        return mSites==null?0:mSites.size()+1;
    }

    @Override
    public Site getItem(int position) {
        // Maps list rows back to sites using the one-row header offset, e.g. row 5 gives
        // mSites.get(4).
        return mSites==null?null:position>0?mSites.get(position - 1):mSites.get(position + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header type; every other row is a site row.
        return position == 0?FIRST_TYPE:OTHERS_TYPE;
    }

    private class FirstItemViewHolder{
        TextView tvLocation;
    }

    private class OthersViewHolder{
        TextView tvTop;
        TextView tvSite;
    }

    /**
     * Returns the current list of sites
     *
     * @return mSites
     */
    public List<Site> getValues() {
        return mSites;
    }

    /**
     * Adds elements to the current list and refreshes
     *
     * @param elem Takes a list of elements
     */
    public void addAllRefreash(List<Site> elem) {
        mSites.addAll(elem);
        notifyDataSetChanged();
    }

    /**
     * Clear all list
     */
    public void clear() {
        mSites.clear();
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        //特殊字符
        if("↑".charAt(0)==section) return POS_LOCATION;
        //热门城市
        if("☆".charAt(0)==section) return POS_HOT;

        for (int i = 7, length = getValues().size(); i < length; i++) {
            String sortStr = getValues().get(i).getLetter();
            // Compares uppercase first characters, so a site letter "b" matches section 'B'.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section of an index is the char code of that site's first letter, e.g. "C" gives 67,
        // which getPositionForSection compares directly.
        return getValues().get(position).getLetter().charAt(0);
    }
}

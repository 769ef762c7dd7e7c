/*
 * Shows the sites passed in through the intent, each sorted by a first letter taken from its name,
 * with copies of seven sites placed at the top and a side bar for jumping between letters. init
 * sets the letters, sorts, and then prepends the copies before it builds the adapter, which is why
 * the adapter's letter lookup starts at index 7. A BDLocationDeal is created, and the city carried
 * by a GetLocationEvent on the bus is shown in the list's header row. Tapping a row returns the
 * chosen Site as the activity result and finishes the activity.
 */
package com.velvatro.tempusmall.site;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.index.model.Site;
import com.velvatro.tempusmall.index.model.SiteResults;
import com.velvatro.tempusmall.location.BDLocationDeal;
import com.velvatro.tempusmall.otto.BusProvider;
import com.velvatro.tempusmall.otto.GetLocationEvent;
import com.squareup.otto.Subscribe;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.util.CharacterParser;
import com.zennolio.tool.util.CommUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SiteListActivity extends BaseActivity {
    private PinyinComparator mPinyinComparator;
    private SiteResults mSiteResults;
    private ListView lvSite;
    private SiteSideBar sideBar;
    private TextView dialog;
    private SiteAdapter mAdapter;
    private CharacterParser mCharacterParser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_site_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void getExtra() {
        // The site list arrives as the serialized "site" extra, and init reads it directly, so
        // this must run before init.
        mSiteResults= (SiteResults) getIntent().getSerializableExtra("site");
    }

    @Override
    public void findView() {
        lvSite= (ListView) getViewInstance(R.id.lvSite);
        dialog= (TextView) getViewInstance(R.id.site_dialog);
        sideBar= (SiteSideBar) findViewById(R.id.site_sidebar);
    }

    private void initTitle(){
        mPageHead= getPageHead(this,null);
        mPageHead.setTitleText(R.string.title_select_site);
    }

    private void initLocation(){
        new BDLocationDeal(this);
    }

    private void initAdapter(){
        if(mSiteResults!=null){
            FillHotSite(mSiteResults.getResults());
            mAdapter=new SiteAdapter(this, mSiteResults.getResults());
            lvSite.setAdapter(mAdapter);
        }
    }

    /**
     * Copies the first seven sites to the front of the same list when it holds more than seven.
     * This runs after sorting, so e.g. 20 sorted sites become 27 entries, and indices 0-6 repeat
     * indices 7-13. Lists of seven or fewer sites are left unchanged.
     */
    private void FillHotSite(List<Site> sites){
        if(sites!=null&&sites.size()>7) {
            List<Site> hotSites=sites.subList(0, 7);
            sites.addAll(0, hotSites);
        }
    }

    /**
     * Needs getExtra and findView to have run already, since it uses mSiteResults and sideBar.
     */
    @Override
    public void init() {
        mCharacterParser = CharacterParser.getInstance();
        mPinyinComparator= new PinyinComparator();
        initTitle();
        // Letters must be set before sorting because the comparator orders by them, and sorting
        // must come before initAdapter so that the seven copies are the alphabetically first
        // sites.
        FillLetterOnList(mSiteResults.getResults());
        Collections.sort(mSiteResults.getResults(), mPinyinComparator);
        initAdapter();
        // Collects distinct letters in list order. The copies at the front come from the sorted
        // head, so the resulting letters stay in sorted order.
        List<String> letters = new ArrayList<String>();
        for (Site site : mSiteResults.getResults()) {
            if (!letters.contains(site.getLetter())) {
                letters.add(site.getLetter());
            }
        }
        sideBar.setIndexData(letters);
        sideBar.setTextView(dialog);
        initLocation();
    }



    @Override
    public void setListener() {
        lvSite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                Site mSite;
                // Row 0 is the header: it yields the matched located site, or shows a toast and
                // returns no result when no site matched.
                if(pos==0&&mAdapter.locationSite!=null){
                    mSite=mAdapter.locationSite;
                }else if(pos>0){
                    // Site rows are offset by the header, so getItem(pos) reads mSites.get(pos-1).
                    mSite=mAdapter.getItem(pos);
                }else{
                    CommUtil.showToast(SiteListActivity.this,R.string.error_unable_site);
                    return;
                }
                Intent intent=new Intent();
                intent.putExtra("site",mSite);
                setResult(Activity.RESULT_OK,intent);
                CommUtil.finishActivity(SiteListActivity.this);
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SiteSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = mAdapter.getPositionForSection(s.charAt(0));
                // The two symbol sections jump to the header and to the first site row; a found
                // index i is row i+1 because of the header.
                if (position == SiteAdapter.POS_LOCATION) {
                    lvSite.setSelection(0);
                }else if(position==SiteAdapter.POS_HOT){
                    lvSite.setSelection(1);
                }else if (position!=-1) {
                    lvSite.setSelection(position+1);
                }
            }
        });
    }

    /**
     * Delivered only between onStart and onStop, while this activity is registered on the bus; the
     * header row must already exist, because setLocationInfo reads its view.
     */
    @Subscribe public void onGetLocationEvent(GetLocationEvent getLocationEvent){
       mAdapter.setLocationInfo(getLocationEvent.address);
    }


    @Override
    public Map<String, Object> getRequestMap(BaseActivity.TypeNum typeNum) {
        return null;
    }

    @Override
    protected void onStart() {
        BusProvider.getInstance().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        BusProvider.getInstance().unregister(this);
        super.onStop();
    }


    /**
     * 为每个站点填充首字母
     * @param date
     */
    private void FillLetterOnList(List<Site> date){
        for(Site mSite:date){
            //汉字转换成拼音
            if(getString(R.string.label_region).equals(mSite.getSiteName())){
                mSite.setLetter("C");
            }else{
                // Only the first character is converted, and only the first character of the
                // result is kept, uppercased, e.g. a result "abc" gives "A".
                String pinyin = mSite.getSiteName().substring(0,1);
                String letter =  mCharacterParser.convert(pinyin).substring(0, 1).toUpperCase();
                mSite.setLetter(letter);
            }
        }
    }
}

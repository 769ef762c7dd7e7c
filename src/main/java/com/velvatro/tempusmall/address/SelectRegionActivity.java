/*
 * Lets the user pick a region by drilling down from top-level regions to their children, and
 * returns the chosen ids, names and full path to the calling activity. Top-level regions are read
 * from the database, given index letters, sorted, prefixed with hot regions from a resource array,
 * and handed to RegionListAdapter through a main-thread Handler message. Each click records the
 * region's level in the province, city or district fields and appends its name to mTempSpace. If
 * the region has children, the list switches to a ChildRegionAdapter; otherwise the result is set
 * and the activity finishes. A location event received over the Otto bus while the activity is
 * started fills the adapter's leading row, and clicking that row selects the whole matched chain
 * at once.
 */
package com.velvatro.tempusmall.address;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.address.RegionList.Region;
import com.velvatro.tempusmall.location.BDLocationDeal;
import com.velvatro.tempusmall.otto.BusProvider;
import com.velvatro.tempusmall.otto.GetLocationEvent;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.squareup.otto.Subscribe;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.util.CharacterParser;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.PageHead;

import java.io.ObjectInputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SelectRegionActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SelectRegionActivity";
    private RegionListAdapter mAdapter;
    private ChildRegionAdapter mAdapter2;
    private ListView lvRegion;
    private TextView tvSelectInfo;// 被选中的地区
    /**
     * Message code that tells the Handler the region list is loaded and ready to display.
     */
    private final static int GET_JSON_SUCC = 101;
    private static final String FILE_NAME = "RegionList.out";
    private RegionList mRegionList;

    /**
     * Chosen province, city and district names and ids, filled by saveRegionInfo and sent back by
     * setResultFinish; a level never chosen stays null.
     */
    private  String mProvince = null;
    private String mCity = null;
    private  String mDistrict = null;


    private  String mProvinceId = null;
    private  String mCityId = null;
    private  String mDistrictId = null;


    /**
     * ****************以下是A-Z索引********************
     */
    private TextView dialog; // 放大的字体
    private SideBar sideBar; // 增加的右字索引
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_JSON_SUCC:
                    // Letters are filled before sorting, and hot regions are added after the sort
                    // so they sit at the head of the list instead of being sorted in.
                    FillLetterOnList(mRegionList.getData());
                    Collections.sort(mRegionList.getData(), pinyinComparator);
                    FillHotRegion(mRegionList.getData());
                    setDate(mRegionList.getData());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_select_region);
        super.onCreate(savedInstanceState);

    }


    @Override
    public void getExtra() {

    }

    @Override
    public void findView() {
/** 以下是 A-Z 字母索引 */
        lvRegion = (ListView) findViewById(R.id.lvRegion);
        dialog = (TextView) getViewInstance(R.id.dialog);
        sideBar = (SideBar) findViewById(R.id.sidebar);
/********************************** ****************************************/
        tvSelectInfo = (TextView) getViewInstance(R.id.tvSelectInfo);
    }

    /**
     * 负责适配 热门地区及其他列表
     */
    private void initAdapter() {
        // Starts with an empty list; data arrives later through setDate.
        mAdapter = new RegionListAdapter(this, null);
        lvRegion.setAdapter(mAdapter);
    }

    /**
     * 负责给热门地区及其他列表加载数据
     *
     * @param list
     */
    private void setDate(List<Region> list) {
        // clear does not notify the list, so the notification from addAllRefreash covers both
        // steps.
        mAdapter.clear();
        mAdapter.addAllRefreash(list);
    }

    @Override
    public void init() {
        // Created before getRegionThread, which reads the database through it.
        mAddressDBHelper = new AddressDBHelper(this);
        mRegionList = new RegionList();
        tvSelectInfo.setVisibility(View.GONE);

        mTempSpace = getTempSpace();
        getPageHead(this, new PageHead.OnPageHeadClickListener() {
            @Override
            public void onRightClick() {
            }
        }).setTitleText(R.string.label_szd_title);
        // The query runs inline but only posts a message, so the Handler runs after init returns,
        // by which time mAdapter, characterParser and pinyinComparator below are set.
        getRegionThread(); // 获取城市信息
        initAdapter();// 初始化adapter，将热门地区及其他列表适配好
        sideBar.setTextView(dialog);
		/* 初始化汉字转拼音的对象 */
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();//根据拼音排序 A-Z
        initLocation();
    }
    private void initLocation(){
        new BDLocationDeal(this);
    }

    @Override
    public void setListener() {

        lvRegion.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });

		/* 字母索引 */
        sideBar
                .setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

                    @Override
                    public void onTouchingLetterChanged(String s) {
				/* 根据关键字返回该字母第一次出现的位置 */
                        int position = mAdapter.getPositionForSection(s.charAt(0));

                        // The location key jumps to row 0, the hot key to row 1 where hot regions
                        // start, and a letter to its data index plus one, e.g. index 12 goes to
                        // row 13; -1 leaves the list where it is.
                        if (position == RegionListAdapter.POS_LOCATION){
                            lvRegion.setSelection(0);
                        }else if (position == RegionListAdapter.POS_HOT){
                            lvRegion.setSelection(1);
                        }else if (position != -1) {
                            lvRegion.setSelection(position + 1);// 因为定位项占一格
                        }
                    }
                });

        /* 选择区域 */
        lvRegion.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The adapter the list currently holds tells whether this click is at the top
                // level or at a child level.
                if (lvRegion.getAdapter() instanceof RegionListAdapter) {

                    // Row 0 is the location entry; other rows map to data index position - 1.
                    if (position == 0) {
                        selectLocationRegion();
                    } else {
                        sideBar.setVisibility(View.GONE);
                        Region region = mAdapter.getValues()
                                .get(position - 1);

                        selectRegion(region, region.getName());
                    }
                } else if (lvRegion.getAdapter() instanceof ChildRegionAdapter) {
                    // Child lists have no leading row, so the position is the data index.
                    Region child_regionRegion = mAdapter2.getValues().get(position);
                    selectRegion(child_regionRegion, child_regionRegion.getName());
                }
            }

        });
    }

    private void selectLocationRegion() {
        // Null or empty until a location event has matched at least a province; in that case the
        // click does nothing.
        List<Region> locationRegions = mAdapter.locationRegions;
        if (locationRegions != null && locationRegions.size() > 0) {
            Region mLastRegion = locationRegions.get(locationRegions.size() - 1);
            // All but the last region are saved here; the last is saved by selectRegion, which
            // also gets the full joined name so mTempSpace shows the whole chain.
            for (int i = 0; i < locationRegions.size() - 1; i++) {
                saveRegionInfo(locationRegions.get(i));
            }
            selectRegion(mLastRegion, getLocationStr(locationRegions));
        }
    }

    private String getLocationStr(List<Region> locationRegions) {
        StringBuffer buffer = new StringBuffer();
        for (Region region : locationRegions) {
            buffer.append(region.getName());
        }
        return buffer.toString();
    }

    private void selectRegion(Region region, String saveName) {
        // Names build up in mTempSpace with no separator, one per selection step.
        mTempSpace.append(saveName);
        tvSelectInfo.setText(mTempSpace.toString());
        saveRegionInfo(region);
        // Children decide the next step: a non-empty list replaces the adapter with the children,
        // and an empty one ends the selection with this region's id.
        List<Region> list = mAddressDBHelper.getRegionList(region, region.getId(), mRegionList);
        if (list.size() > 0) {
            setChildData(list);
        } else {
            setResultFinish(region.getId());
        }
        if (tvSelectInfo.getVisibility() == View.GONE) {
            tvSelectInfo.setVisibility(View.VISIBLE);
        }
    }

    private void saveRegionInfo(Region region) {
        // Levels other than 1 to 3 are ignored.
        switch (region.getLevel()) {
            case 1:
                mProvince = region.getName();
                mProvinceId = region.getId() + "";
                break;
            case 2:
                // A city picked without a province first, such as a hot city, gets its province
                // looked up by parent id, and that name is put in front of the path text.
                if (mProvince == null) {
                    mProvinceId = region.getParentId() + "";
                    mProvince = mAddressDBHelper.getDetailInfo(mProvinceId);
                    mTempSpace.insert(0, mProvince);
                }
                mCity = region.getName();
                mCityId = region.getId() + "";
                break;
            case 3:
                mDistrict = region.getName();
                mDistrictId = region.getId() + "";

                break;
        }

    }

    private void setChildData(List<Region> list) {
        mAdapter2 = new ChildRegionAdapter(this, list);
        lvRegion.setAdapter(mAdapter2);
    }

    /**
     * 读取DB数据（在当前线程中直接执行）
     */
    private void getRegionThread() {

        new Runnable() {

            @Override
            public void run() {
                getSitesFromDB();
            }
        }.run();
    }

    @Override
    public Map<String, Object> getRequestMap(BaseActivity.TypeNum typeNum) {
        return null;
    }

    /****************
     * 数据填充
     ***************/
    /**
     * 为ListView填充数据
     *
     * @param list
     */
    private void FillLetterOnList(List<Region> list) {
        for (Region region : list) {
            // 汉字转换成拼音
            if (getString(R.string.label_region).equals(region.getName())) {
                region.setLetter("C");
                continue;
            }

            // Only the first character of the name is converted, and the first character of the
            // result, upper-cased, becomes the letter; an empty name throws here.
            String pinyin = region.getName();
            String sortString = pinyin.substring(0, 1);

            String name = characterParser.convert(sortString).substring(0, 1)
                    .toUpperCase();
            region.setLetter(name);
        }
    }

    /**
     * 开始填充热门地区List
     *
     * @param list
     */
    private void FillHotRegion(List<Region> list) {
        // 热门地区的ID来自资源数组
        String[] hot_id = getResources().getStringArray(R.array.hot_region_id);

        // Each found hot region is inserted at index 0, so the final order reverses the resource
        // order: ids a, b, c end up as c, b, a ahead of all other regions.
        for (String Str_Id : hot_id) {// 循环 并按相应索引将热门地区添加到RegionList
            RegionList.Region findRegion = findHotRegion(Integer.parseInt(Str_Id));
            if (findRegion != null) {
                // Region是非静态内部类，需通过外部类实例创建
                RegionList.Region hotReion = (new RegionList()).new Region();
                // A copy is added rather than the found region, marked hot so the adapter draws
                // the hot label; parent id 0 makes it level 1, and any other parent makes it level
                // 2.
                hotReion.isHot = true;
                hotReion.setChildren(findRegion.getChildren());
                hotReion.setLetter(findRegion.getLetter());
                hotReion.setId(findRegion.getId());
                if (findRegion.getParentId() == 0) {
                    hotReion.setLevel(1);
                } else {
                    hotReion.setLevel(2);
                }
                hotReion.setName(findRegion.getName());
                hotReion.setParentId(findRegion.getParentId());
                hotReion.setRegionType(findRegion.getRegionType());
                // 每次都插入到列表最前面
                list.add(0, hotReion);
            }
        }
    }

    private RegionList.Region findHotRegion(int idHotRegion) {
        return mAddressDBHelper.getRegion(idHotRegion, mRegionList);
    }

    private RegionList.Region findRegion(int idHotRegion) {
        // Linear search over the loaded top-level list; returns null when the id is absent.
        for (int i = 0; i < mRegionList.getData().size(); i++) {
            if (mRegionList.getData().get(i).getId() == idHotRegion) {
                return mRegionList.getData().get(i);
            }
        }
        return null;
    }

    /**
     * 借助于定位服务，当获取地址名：省份/城市/乡镇等；<br>
     * 用此地名比较城市地区列表中对应项<br>
     * 相同则显示相应的地区
     *
     * @param event
     */
    @Subscribe
    public void onGetLocationEvent(GetLocationEvent event) {
        // Delivered by the Otto bus only between onStart and onStop.
        mAdapter.setLocationInfo(event.address);
    }

    private void setResultFinish(int RegionId) {
        Intent intent = new Intent();
        // Extras for levels that were not chosen are null; "all" holds the accumulated path text.
        intent.putExtra("RegionId", RegionId);
        intent.putExtra("all",mTempSpace.toString());
        intent.putExtra("mProvince",mProvince);
        intent.putExtra("mCity",mCity);
        intent.putExtra("mDistrict",mDistrict);
        intent.putExtra("mProvinceId",mProvinceId);
        intent.putExtra("mCityId",mCityId);
        intent.putExtra("mDistrictId",mDistrictId);
        setResult(RESULT_OK, intent);
        CommUtil.finishActivity(SelectRegionActivity.this);
    }

    /**
     * 读取序列化文件
     */
    private void getObj() {
        try {
            // Reads a serialized RegionList from assets, then posts the same ready message as the
            // database path; any failure is only logged, and no message is sent.
            ObjectInputStream in = new ObjectInputStream(getResources()
                    .getAssets().open(FILE_NAME));

            mRegionList = ((RegionList) in.readObject());
            in.close();

            mHandler.sendEmptyMessage(GET_JSON_SUCC);
        } catch (Exception e) {
            CommUtil.logV(TAG, e.getMessage());
        }

    }

    private AddressDBHelper mAddressDBHelper;

    private void getSitesFromDB() {
        /* 从数据库获取一级地区信息 */
        List<Region> cityList = mAddressDBHelper.getRegionList(null,
                0, mRegionList);
        mRegionList.setData(cityList);
        mHandler.sendEmptyMessage(GET_JSON_SUCC);

    }

    @Override
    public void onClick(View v) {
        // Forwards the click to NBSEventTrace; there is no other handling.
        NBSEventTrace.onClickEvent(v);
    }

    /** Otto 的生命周期 */
    @Override
    protected void onStart() {
        // Registering here and unregistering in onStop limits location events to the time the
        // activity is started.
        BusProvider.getInstance().register(this);

        super.onStart();
    }

    @Override
    protected void onStop() {
        BusProvider.getInstance().unregister(this);

        super.onStop();
    }

}

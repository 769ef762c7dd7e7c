/*
 * Shows a letter-indexed list of regions loaded from a serialized asset, lets the user drill down
 * from a top-level region through its children, and returns the chosen leaf region to the caller.
 * init reads the asset, then a queued handler message fills first letters, sorts, prepends
 * hot-region copies and loads the list adapter. Each tap appends the chosen name to mTempSpace,
 * records the name by level, and either swaps in a child adapter or finishes with the region id
 * and the collected names. Location events from the bus fill the adapter's location row.
 */
package com.velvatro.tempusmall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatro.tempusmall.address.ChildRegionAdapter;
import com.velvatro.tempusmall.address.PinyinComparator;
import com.velvatro.tempusmall.address.RegionList;
import com.velvatro.tempusmall.address.RegionList.Region;
import com.velvatro.tempusmall.address.RegionListAdapter;
import com.velvatro.tempusmall.address.SideBar;
import com.velvatro.tempusmall.address.SideBar.OnTouchingLetterChangedListener;
import com.velvatro.tempusmall.location.BDLocationDeal;
import com.velvatro.tempusmall.otto.BusProvider;
import com.velvatro.tempusmall.otto.GetLocationEvent;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.squareup.otto.Subscribe;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.BaseActivity.TypeNum;
import com.zennolio.tool.util.CharacterParser;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.PageHead.OnPageHeadClickListener;

import java.io.ObjectInputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TestActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = "TestActivity";
	private static final int GET_JSON_SUCC = 101;

	private static final String FILE_NAME = "RegionList.out";
	private ListView lvRegion;
	//right letters
	private SideBar sideBar;
	private TextView dialog;

	private RegionListAdapter mAdapter;
	/**
	 * Name of the last picked region at level 1, 2 and 3 respectively, set by saveRegionInfo and
	 * returned as extras; each stays null until a region of that level is picked.
	 */
	private String mProvince = null;
	private String mCity = null;
	private String mDistrict = null;

	/**
	 * Top-level regions deserialized by getObj; stays null if reading the asset fails.
	 */
	private RegionList mRegionList;
	private ChildRegionAdapter mAdapter2;
	private TextView tvSelectInfo;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_new_select_region);
		super.onCreate(savedInstanceState);
		// Registers with the Otto bus so onGetLocationEvent receives GetLocationEvent; the
		// registration is removed in onDestroy.
		BusProvider.getInstance().register(this);
	}

	@Override
	public void getExtra() {
	}

	@Override
	public void findView() {
		lvRegion = (ListView) findViewById(R.id.lvRegion);
		dialog = getViewInstance(R.id.dialog);
		sideBar = (SideBar) findViewById(R.id.sidebar);
		tvSelectInfo = getViewInstance(R.id.tvSelectInfo);
	}

	private void initAdapter() {
		mAdapter = new RegionListAdapter(this, null);
		lvRegion.setAdapter(mAdapter);
	}

	private void setDate(List<Region> list) {
		mAdapter.clear();
		mAdapter.addAllRefreash(list);
	}

	@Override
	public void init() {

		tvSelectInfo.setVisibility(View.GONE);
		mTempSpace = getTempSpace();

		getPageHead(this, new OnPageHeadClickListener() {
			@Override
			public void onRightClick() {

			}
		}).setTitleText(R.string.label_szd_title);

		// getRegionThread runs on this thread, but the list is filled only when the queued
		// GET_JSON_SUCC message is handled after init returns, so mAdapter, characterParser and
		// pinyinComparator set below are ready by then.
		getRegionThread();
		initAdapter();
		sideBar.setTextView(dialog);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		initLocation();

	}

	private void initLocation() {
		new BDLocationDeal(this);
	}

	@Override
	public void setListener() {
		lvRegion.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = mAdapter.getPositionForSection(s.charAt(0));
				// Row 0 of the list is the location row and row 1 is where the hot regions start;
				// data index i is shown at row i + 1, so a letter first found at index 5 scrolls
				// to row 6. A result of -1 (no entry for that letter) leaves the list where it is.
				if (position == RegionListAdapter.POS_LOCATION) {
					lvRegion.setSelection(0);
				} else if (position == RegionListAdapter.POS_HOT) {
					lvRegion.setSelection(1);
				} else if (position != -1) {
					lvRegion.setSelection(position + 1);
				}
			}
		});

		lvRegion.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The same ListView shows either the top-level adapter, whose row 0 is the
				// location row so other rows map to index position - 1, or a child adapter whose
				// rows map one to one.
				if (lvRegion.getAdapter() instanceof RegionListAdapter) {
					if (position == 0) {
						selectLocationRegion();
					} else {

						// The side bar indexes only the top-level adapter, so it is hidden once a
						// child list replaces it.
						sideBar.setVisibility(View.GONE);
						Region region = (Region) mAdapter.getValues().get(position - 1);
						selectRegion(region, region.getName());
					}
				} else if (lvRegion.getAdapter() instanceof ChildRegionAdapter) {
					Region region = (Region) mAdapter2.getValues().get(position);
					selectRegion(region, region.getName());
				}
			}
		});
	}

	private void selectLocationRegion() {
		// Uses the regions resolved from the device location: each one is recorded by level, the
		// last one is the one drilled into, and the shown text joins all names. Nothing happens if
		// the list is null or empty.
		List<Region> list = mAdapter.locationRegions;
		if (null != list && list.size() > 0) {
			Region region = list.get(list.size() - 1);
			for (Region r : list) {
				saveRegionInfo(r);
			}
			selectRegion(region, getLocationStr(list));
		}
	}

	private String getLocationStr(List<Region> list) {
		StringBuffer sb = new StringBuffer();
		for (Region region : list) {
			sb.append(region.getName());
		}
		return sb.toString();
	}

	private void selectRegion(Region region, String saveName) {
		// mTempSpace accumulates across taps: picking "A" then "B" makes it "AB", which is shown
		// and later returned as the "all" extra.
		mTempSpace.append(saveName);
		tvSelectInfo.setText(mTempSpace.toString());
		saveRegionInfo(region);
		// A region with children swaps in a child list and waits for the next tap; a leaf ends the
		// activity with its id.
		if (region.getChildren().size() > 0) {
			setChildData(region.getChildren());
		} else {
			setResultFinish(region.getId());
		}
		if (tvSelectInfo.getVisibility() == View.GONE) {
			tvSelectInfo.setVisibility(View.VISIBLE);
		}
	}

	private void saveRegionInfo(Region region) {
		// Levels 1, 2 and 3 map to province, city and district; any other level is ignored.
		switch (region.getLevel()) {
		case 1:
			mProvince = region.getName();
			break;
		case 2:
			mCity = region.getName();
			break;
		case 3:
			mDistrict = region.getName();
			break;
		}
	}

	private void setChildData(List<Region> list) {
		mAdapter2 = new ChildRegionAdapter(this, list);
		lvRegion.setAdapter(mAdapter2);
	}

	private void getRegionThread() {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				getObj();
			}
		};
		run.run();
	}

	@Override
	public Map<String, Object> getRequestMap(TypeNum typeNum) {
		return null;
	}

	/**
	 * 为列表数据填充首字母
	 *
	 * @param data
	 */
	private void FillLetterOnList(List<Region> data) {

		for (Region c : data) {
			// Regions whose name equals label_region go under "C" directly; every other name takes
			// the uppercased first letter of the pinyin of its first character, so each name and
			// each conversion result must be non-empty or substring throws.
			if (getString(R.string.label_region).equals(c.getName())) {
				c.setLetter("C");
				continue;
			}
			// 汉字转换成拼音
			String firstStr = c.getName().substring(0, 1);
			String pinyin = characterParser.convert(firstStr);
			String sortString = pinyin.substring(0, 1).toUpperCase();
			c.setLetter(sortString);
		}
	}

	/**
	 * 添加热门城市
	 * 
	 * @param data
	 */
	private void FillHotRegion(List<Region> data) {
		// Hot regions are looked up by id among the top-level data only; an id that is absent
		// makes findRegion return null and the copy step throw.
		String[] ids = getResources().getStringArray(R.array.hot_region_id);
		for (String string : ids) {
			Region region = findRegion(Integer.parseInt(string));
			// Region is an inner class and needs an enclosing RegionList; the copy is flagged
			// isHot so the original stays in its letter group.
			Region re = new RegionList().new Region();
			re.isHot = true;
			re.setChildren(region.getChildren());
			re.setLetter(region.getLetter());
			re.setId(region.getId());
			re.setLevel(region.getLevel());
			re.setName(region.getName());
			re.setParentId(region.getParentId());
			re.setRegionType(region.getRegionType());
			// Each copy is inserted at index 0, so hot regions appear in reverse array order: ids
			// [a, b, c] give a list starting c, b, a.
			data.add(0, re);
		}

	}

	/**
	 * 查找ID对应的对象
	 * 
	 * @param id
	 * @return 找不到时返回null
	 */
	private Region findRegion(int id) {
		Region region = null;
		// Linear scan returning the first match; once FillHotRegion has inserted some copies, a
		// repeated id can match a hot copy with the same fields.
		for (int i = 0; i < mRegionList.getData().size(); i++) {
			if (((Region) mRegionList.getData().get(i)).getId() == id) {
				region = (Region) mRegionList.getData().get(i);
				break;
			}
		}
		return region;
	}

	@Subscribe
	public void onGetLocationEvent(GetLocationEvent event) {
		// Hands the located address to the adapter for the location row that selectLocationRegion
		// reads.
		mAdapter.setLocationInfo(event.address);
	}

	/**
	 * Returns the leaf id plus the accumulated text and the level names to the caller with
	 * RESULT_OK.
	 */
	private void setResultFinish(int RegionId) {
		Intent data = new Intent();
		data.putExtra("RegionId", RegionId);
		data.putExtra("all", mTempSpace.toString());
		data.putExtra("mProvince", mProvince);
		data.putExtra("mCity", mCity);
		data.putExtra("mDistrict", mDistrict);
		setResult(RESULT_OK, data);
		CommUtil.finishActivity(this);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_JSON_SUCC:
				// Letters must be set before sorting, and hot copies are added after it so they
				// stay at the top instead of being sorted into their letter groups.
				FillLetterOnList(mRegionList.getData());
				// 根据a-z进行排序源数据
				Collections.sort(mRegionList.getData(), pinyinComparator);
				FillHotRegion(mRegionList.getData());
				setDate(mRegionList.getData());
				break;

			}
		}

	};

	private void getObj() {
		try {
			// The stream is closed in finally even if readObject fails; any exception is only
			// logged, so no message is sent and the list stays empty.
			ObjectInputStream ois = new ObjectInputStream(getResources().getAssets().open(FILE_NAME));
			try {
				mRegionList = (RegionList) ois.readObject();
			} finally {
				ois.close();
			}
			mHandler.sendEmptyMessage(GET_JSON_SUCC);
		} catch (Exception e) {
			CommUtil.logV(TAG, e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
	}

	@Override
	protected void onDestroy() {
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}
}

/*
 * Exercises the member's delivery-address screens against a fresh MallServer, with member 1001
 * logged in. AddressActivity lists the addresses, AddAddressActivity edits one, and
 * SelectRegionActivity picks province, city and district from the region database behind
 * AddressDBHelper. The screens are linked by startActivityForResult: each test takes the started
 * intent from the shadow, builds the next screen from it, and hands that screen's result back with
 * receiveResult. saved() reads the member's Addresses array straight from the server, so
 * assertions check what was stored as well as what is shown.
 */
package com.velvatro.tempusmall.address;

import static com.velvatro.tempusmall.wxapi.LoginSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.Address;
import com.google.gson.JsonArray;
import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.model.UserInfo;
import com.velvatro.tempusmall.otto.GetLocationEvent;

import mall.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The member's delivery addresses: list, add through the region picker, field checks, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    private MallServer mall;

    @Before
    public void setUp() {
        mall = MallServer.start();
        // the seeded member 13800138000, as the app keeps a logged-in member
        UserInfo user = new UserInfo();
        user.setAuthenUserId("1001");
        user.setAuthenTicket("ticket");
        // The static field is cleared first so that no member left by another test is still there
        // when setUserInfo runs.
        MyApplication.sUserInfo = null;
        ((MyApplication) RuntimeEnvironment.getApplication()).setUserInfo(user);
    }

    @After
    public void tearDown() {
        mall.stop();
    }

    private JsonArray saved() {
        // Finds the member by UserId in the server's members list. The seed gives this member two
        // addresses, as the counts below show.
        return MallServer.find(mall.list("members"), "UserId", "1001").getAsJsonArray("Addresses");
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, so the returned activity is ready for clicks.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static AddressActivity openList() throws InterruptedException {
        AddressActivity list = open(AddressActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AddressActivity.class).putExtra("from", AddressActivity.From.MYPAGE));
        ListView lv = list.findViewById(R.id.lvAddress);
        // Waits until the list's first request has returned at least one row.
        waitFor(() -> lv.getAdapter().getCount() > 0);
        return list;
    }

    private static View row(Activity a, int position) {
        ListView lv = a.findViewById(R.id.lvAddress);
        // Builds the row from the adapter instead of reading on-screen children, so rows out of
        // view can be checked too.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTheMembersAddressesWithRegionNames() throws Exception {
        AddressActivity list = openList();
        View first = row(list, 0);
        assertTrue(text(first, R.id.tvName_Phone).contains("李美"));
        assertEquals("广东省深圳市南山区", text(first, R.id.tvCityInfo));
        assertEquals("广东省广州市天河区", text(row(list, 1), R.id.tvCityInfo));
    }

    /** Taps the row of the picker's current list whose name is given. */
    private static void tap(SelectRegionActivity pick, String name) {
        ListView lv = pick.findViewById(R.id.lvRegion);
        // Runs pending main-thread work so the adapter reflects the previous tap before the
        // search.
        shadowOf(Looper.getMainLooper()).idle();
        // Searching from the end picks the last matching row, so a name that also appears in an
        // earlier section resolves to the later row.
        for (int i = lv.getAdapter().getCount() - 1; i >= 0; i--) {
            View v = lv.getAdapter().getView(i, null, lv);
            // Rows with no tvRegionName view are skipped.
            if (v.findViewById(R.id.tvRegionName) != null && name.equals(text(v, R.id.tvRegionName))) {
                lv.performItemClick(v, i, i);
                return;
            }
        }
        // A name that is not found fails the test and reports the name, instead of silently doing
        // nothing.
        throw new AssertionError("no region " + name);
    }

    private static void fill(Activity form, int id, String value) {
        ((TextView) form.findViewById(id)).setText(value);
    }

    @Test
    public void newAddressIsAddedThroughTheRegionPickerAndListed() throws Exception {
        AddressActivity list = openList();
        // The bottom button starts the add form for a result; that intent is kept so the result
        // can be returned later.
        list.findViewById(R.id.btnBottom).performClick();
        IntentForResult toForm = shadowOf(list).getNextStartedActivityForResult();
        AddAddressActivity form = open(AddAddressActivity.class, toForm.intent);

        form.findViewById(R.id.llRegion).performClick();
        IntentForResult toPicker = shadowOf(form).getNextStartedActivityForResult();
        SelectRegionActivity pick = open(SelectRegionActivity.class, toPicker.intent);
        ListView lv = pick.findViewById(R.id.lvRegion);
        SideBar bar = pick.findViewById(R.id.sidebar);
        long t = SystemClock.uptimeMillis();
        // The sidebar has 29 equal slots: ↑ is 0, ☆ is 1 and A to G are 2 to 8. 8.5/29 of the
        // height is therefore the middle of slot 8, "G".
        float y = bar.getHeight() * (8.5f / 29); // "G": ↑ ☆ A..G
        // A press and release at the same point select the letter, and the list jumps to the first
        // region under it.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // After the jump, the first laid-out child is the G section's first row, and it shows the
        // letter header.
        assertEquals("广东省", text(lv.getChildAt(0), R.id.tvRegionName));
        assertEquals("G", text(lv.getChildAt(0), R.id.tvLetter));

        // Each tap moves one level deeper, from province to city to district; the district tap
        // finishes the picker.
        tap(pick, "广东省");
        tap(pick, "深圳市");
        tap(pick, "福田区");
        assertTrue(pick.isFinishing());
        // The picker's result is delivered to the form explicitly, as onActivityResult would
        // receive it.
        shadowOf(form).receiveResult(toPicker.intent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals("广东省深圳市福田区", text(form.findViewById(R.id.llRegion), R.id.tvRegion));

        fill(form, R.id.etShr, "赵敏");
        fill(form, R.id.etPhone, "13700137000");
        fill(form, R.id.etAdress, "福华三路88号时尚大厦");
        fill(form, R.id.etZipCode, "518048");
        fill(form, R.id.etIdCard, "11010519491231002X");
        form.findViewById(R.id.btnSubmit).performClick();
        // Waiting for the form to finish lets the submit request complete before the stored
        // addresses are read.
        waitFor(form::isFinishing);
        // The new address is appended as the third entry, with the picked district's code, the
        // same 440304 that the validation test's injected result uses.
        assertEquals(3, saved().size());
        assertEquals("440304", saved().get(2).getAsJsonObject().get("DistrictCode").getAsString());

        // Returning RESULT_OK to the list makes it reload, and the new address then appears at
        // position 2.
        shadowOf(list).receiveResult(toForm.intent, Activity.RESULT_OK, null);
        ListView rows = list.findViewById(R.id.lvAddress);
        waitFor(() -> rows.getAdapter().getCount() == 3);
        assertTrue(text(row(list, 2), R.id.tvName_Phone).contains("赵敏"));
        assertEquals("广东省深圳市福田区", text(row(list, 2), R.id.tvCityInfo));
    }

    @Test
    public void missingReceiverShortDetailOrBadIdCardGetsItsMessageAndSavesNothing() throws Exception {
        // The Add entrance opens the form without a list screen; each case below builds a fresh
        // form from this intent.
        Intent add = new Intent().putExtra("AddressEntrance", AddAddressActivity.AddressEntrance.Add);
        // Each case holds a receiver name, a detail address, an ID number and the expected toast.
        // The cases are an empty name, a detail address shorter than six characters, and an ID
        // number that differs from the valid one only in its last character.
        String[][] cases = {{"", "福华三路88号", "11010519491231002X", "请填写收货人姓名"},
                {"赵敏", "福华三路", "11010519491231002X", "详细地址不能少于6个字"},
                {"赵敏", "福华三路88号", "110105194912310021", "身份证号码不正确"}};
        for (String[] c : cases) {
            AddAddressActivity form = open(AddAddressActivity.class, add);
            form.findViewById(R.id.llRegion).performClick();
            // A region result is injected directly instead of driving the picker. The province,
            // city and district ids are strings, and RegionId is an int.
            shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("RegionId", 440304).putExtra("all", "广东省深圳市福田区")
                            .putExtra("mProvinceId", "440000").putExtra("mCityId", "440300")
                            .putExtra("mDistrictId", "440304"));
            fill(form, R.id.etShr, c[0]);
            fill(form, R.id.etPhone, "13700137000");
            fill(form, R.id.etAdress, c[1]);
            fill(form, R.id.etZipCode, "518048");
            fill(form, R.id.etIdCard, c[2]);
            form.findViewById(R.id.btnSubmit).performClick();
            // Twenty rounds of idling with short sleeps give posted work, or any background
            // response, time to show a toast before the checks.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertFalse(form.isFinishing());
            // The server still holds the two seeded addresses after every rejected submit.
            assertEquals(2, saved().size());
        }
    }

    @Test
    public void addressIsEditedAndDeleted() throws Exception {
        AddressActivity list = openList();
        ListView rows = list.findViewById(R.id.lvAddress);
        // The first row's edit control opens the form for a result, already filled with that
        // address.
        row(list, 0).findViewById(R.id.rlEdit).performClick();
        IntentForResult toForm = shadowOf(list).getNextStartedActivityForResult();
        AddAddressActivity form = open(AddAddressActivity.class, toForm.intent);
        // The form shows the stored region resolved to names.
        assertEquals("广东省深圳市南山区", text(form.findViewById(R.id.llRegion), R.id.tvRegion));
        fill(form, R.id.etShr, "李美美");
        form.findViewById(R.id.btnSubmit).performClick();
        waitFor(form::isFinishing);
        shadowOf(list).receiveResult(toForm.intent, Activity.RESULT_OK, null);
        waitFor(() -> text(row(list, 0), R.id.tvName_Phone).contains("李美美"));
        assertEquals(2, saved().size());
        // Only the name changed, so the first address keeps district code 440305, which the
        // database resolves to the 南山区 shown in the list.
        assertEquals("440305", saved().get(0).getAsJsonObject().get("DistrictCode").getAsString());

        // Deleting asks for confirmation, and the dialog's right button confirms it.
        row(list, 1).findViewById(R.id.rlDel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDlgRight).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals(1, saved().size());
        // The second row was deleted, so the one address left is the first, with id 2001.
        assertEquals(2001, saved().get(0).getAsJsonObject().get("Id").getAsLong());
    }

    @Test
    public void regionsAreLookedUpInTheRegionDatabase() throws Exception {
        AddressDBHelper db = new AddressDBHelper(RuntimeEnvironment.getApplication());
        assertEquals("南山区", db.getDetailInfo("440305"));
        // Empty and unknown codes both give an empty string, not null.
        assertEquals("", db.getDetailInfo(""));
        assertEquals("", db.getDetailInfo("999999"));
        RegionList rl = new RegionList();
        // A null parent with id 0 lists the top level, which holds eight regions in this database.
        assertEquals(8, db.getRegionList(null, 0, rl).size());
        RegionList.Region guangdong = db.getRegion(440000, rl);
        // The level is set by hand before the children are requested. They come back one level
        // deeper, so Shenzhen reports 1 + 1 = 2.
        guangdong.setLevel(1);
        // Index 1 of Guangdong's cities is 深圳市.
        RegionList.Region shenzhen = db.getRegionList(guangdong, 440000, rl).get(1);
        assertEquals("深圳市", shenzhen.getName());
        assertEquals(2, shenzhen.getLevel());
        // A city's parent id is its province, so 440300 gives 440000; an unknown id gives null.
        assertEquals(440000, db.getRegion(440300, rl).getParentId());
        assertNull(db.getRegion(999999, rl));

        // a hot city (level 2, picked with no province) takes its province from the database
        SelectRegionActivity pick = open(SelectRegionActivity.class, new Intent());
        ListView lv = pick.findViewById(R.id.lvRegion);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 4 of the picker's opening list is a hot city row.
        View hot = lv.getAdapter().getView(4, null, lv);
        assertEquals("深圳市", text(hot, R.id.tvRegionName));
        // Picking a hot city skips the province step, so the next tap is a district. The result
        // still carries the province id, looked up in the database.
        lv.performItemClick(hot, 4, 4);
        tap(pick, "南山区");
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals("广东省深圳市南山区", result.getStringExtra("all"));
        assertEquals("440000", result.getStringExtra("mProvinceId"));
        assertEquals("440300", result.getStringExtra("mCityId"));
        assertEquals(440305, result.getIntExtra("RegionId", 0));
    }

    @Test
    public void theLocatedRowReturnsEveryLevelOfItsRegion() {
        SelectRegionActivity pick = open(SelectRegionActivity.class, new Intent());
        ListView lv = pick.findViewById(R.id.lvRegion);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is the located row; its view is built before the location event arrives.
        View located = lv.getAdapter().getView(0, null, lv);
        // The location event is handed straight to the activity's handler instead of coming from a
        // location service.
        pick.onGetLocationEvent(new GetLocationEvent(new Address("广东省", "深圳市", "福田区")));
        // The click returns all three ids at once, resolved from the address's names.
        lv.performItemClick(located, 0, 0);
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals("广东省深圳市福田区", result.getStringExtra("all"));
        assertEquals("440000", result.getStringExtra("mProvinceId"));
        assertEquals("440300", result.getStringExtra("mCityId"));
        assertEquals("440304", result.getStringExtra("mDistrictId"));
    }
}

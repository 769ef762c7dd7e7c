/*
 * Looks up region names and region trees in a bundled SQLite database of areas, stored in the
 * sys_area table, where zoneCode identifies a region and lastCode its parent. On the first query
 * initDB copies the cities.db asset to a tempusmall folder on external storage, unless that file
 * already exists, and opens it read-only; the handle is then kept in mSQLiteDatabase for later
 * calls. getDetailInfo and getCityName turn a code into a name, getRegionList lists the children
 * of a parent code, and getRegion rebuilds a single region from its code.
 */
package com.velvatro.tempusmall.address;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.zennolio.tool.util.CommUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AddressDBHelper {
    private Context mContext;
    private SQLiteDatabase mSQLiteDatabase;

    public AddressDBHelper(Context context) {
        mContext = context;
    }

    /**
     * Does its work only while the handle is unset; the file copy happens only when cities.db is
     * absent, so an existing file on disk is reused as it is.
     */
    private void initDB() {
        if (mSQLiteDatabase == null) {

            String fileDir = Environment.getExternalStorageDirectory()
                    + "/tempusmall";
            File dir = new File(fileDir);
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdir();
            }
            String filePath = fileDir + "/cities.db";
            File file = new File(filePath);
            if (!file.exists()) {
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = mContext.getAssets().open("cities.db");
                    fos = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int count = 0;
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                    fos.close();
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    CommUtil.closeQuietly(fos);
                    CommUtil.closeQuietly(is);
                    // A failed copy deletes the partial file, so the next helper copies the asset
                    // again instead of finding a truncated file.
                    file.delete();
                }
            }

            // Opened read-only, since every query here only reads.
            mSQLiteDatabase = SQLiteDatabase.openDatabase(filePath, null,
                    SQLiteDatabase.OPEN_READONLY);
        }
    }

    public String getCityName(String cityCode) {
        if (mSQLiteDatabase == null)
            initDB();

        String data = "";
        String[] args = new String[]{cityCode};
        Cursor cursor;
        // A non-null handle is always a SQLiteDatabase, so queries go through the instrumentation
        // wrapper's rawQuery.
        if (!(mSQLiteDatabase instanceof SQLiteDatabase)) {
            cursor = mSQLiteDatabase.rawQuery("select * from " + "sys_area"
                    + " where " + "zoneCode" + " = ?", args);
        } else {
            cursor = NBSSQLiteInstrumentation.rawQuery(mSQLiteDatabase, "select * from " + "sys_area"
                    + " where " + "zoneCode" + " = ?", args);
        }

        // Only the first matching row is read; an unknown code gives an empty string.
        if (cursor.moveToNext()) {
            data = cursor.getString(cursor.getColumnIndex("zoneName"));
        }
        cursor.close();
        return data;
    }

    public String getDetailInfo(String code) {
        // Empty or null codes skip the database and give an empty string, as for an unset town in
        // the address list.
        return TextUtils.isEmpty(code) ? "" : getCityName(code);
    }

    public List<RegionList.Region> getRegionList(RegionList.Region parent, int parentId,
                                                 RegionList regionList) {
        if (mSQLiteDatabase == null)
            initDB();
        List<RegionList.Region> regList = new ArrayList<RegionList.Region>();
        String[] args = new String[]{Integer.toString(parentId)};
        Cursor cursor;
        if (!(mSQLiteDatabase instanceof SQLiteDatabase)) {
            cursor = mSQLiteDatabase.rawQuery("select * from " + "sys_area"
                    + " where " + "lastCode" + " = ?", args);
        } else {
            cursor = NBSSQLiteInstrumentation.rawQuery(mSQLiteDatabase, "select * from " + "sys_area"
                    + " where " + "lastCode" + " = ?", args);
        }
        while (cursor.moveToNext()) {
            RegionList.Region child = regionList.new Region();
            // Levels count from 1 for a top-level list; for example the children of a level-2
            // parent become level 3.
            if (parent != null) {
                child.setLevel(parent.getLevel() + 1);
            } else {
                child.setLevel(1);
            }
            child.setId(cursor.getInt(cursor.getColumnIndex("zoneCode")));
            child.setName(cursor.getString(cursor.getColumnIndex("zoneName")));
            child.setParentId(cursor.getInt(cursor.getColumnIndex("lastCode")));
            regList.add(child);
        }
        cursor.close();
        return regList;
    }

    public RegionList.Region getRegion(int parentId, RegionList regionList) {
        if (mSQLiteDatabase == null)
            initDB();
        RegionList.Region parent = null;
        String[] args = new String[]{Integer.toString(parentId)};
        Cursor cursor;
        if (!(mSQLiteDatabase instanceof SQLiteDatabase)) {
            cursor = mSQLiteDatabase.rawQuery("select * from " + "sys_area"
                    + " where " + "zoneCode" + " = ?", args);
        } else {
            cursor = NBSSQLiteInstrumentation.rawQuery(mSQLiteDatabase, "select * from " + "sys_area"
                    + " where " + "zoneCode" + " = ?", args);
        }
        // If several rows share the code the last one wins; with no row the result stays null, and
        // the level is left unset here.
        while (cursor.moveToNext()) {
            parent = regionList.new Region();
            parent.setId(parentId);
            parent.setName(cursor.getString(cursor.getColumnIndex("zoneName")));
            parent.setParentId(cursor.getInt(cursor.getColumnIndex("lastCode")));
        }
        cursor.close();
        return parent;
    }

}

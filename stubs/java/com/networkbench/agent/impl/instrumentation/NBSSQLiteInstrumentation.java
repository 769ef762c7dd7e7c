// Stand-in for the NetworkBench (Tingyun) APM agent's SQLite wrapper, which no registry serves.
// The call is handed on to the SQLiteDatabase call it wraps.
package com.networkbench.agent.impl.instrumentation;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class NBSSQLiteInstrumentation {

    public static Cursor rawQuery(SQLiteDatabase db, String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }
}

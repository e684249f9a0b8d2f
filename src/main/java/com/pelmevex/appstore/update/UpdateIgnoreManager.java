/*
 * Keeps the package names whose updates the user chose to ignore, stored in a SQLite table and
 * mirrored in an in-memory list. The lazily created singleton opens the database and loads the
 * list in its constructor. addIgnore and removeIgnore change the list first and then the table,
 * and lookups read only the list. hasRealIgnoreInfo and getCurrentIgnoreList narrow the ignored
 * packages to those that are installed and have an entry in AppStoreManager's last update-check
 * result. destoryInstance closes the database and drops the singleton, so the next getInstance
 * reopens it.
 */
package com.pelmevex.appstore.update;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pelmevex.appstore.AppStoreManager;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.AppLocalInfo;
import com.pelmevex.appstore.bean.TCheckUpdateOut;
import com.pelmevex.appstore.localapp.LocalAppsHelper;

import java.util.ArrayList;
import java.util.List;

public class UpdateIgnoreManager {

	private static UpdateIgnoreManager mInstance = null;
	private List<String> vIgnoreList;
	private Context ctx = null;
	private SQLiteDatabase db = null;
	private UpdateDatabaseHelper mOpenHelper;
	private static final String DB_NAME = "update.db";
	private static final int DB_VERSION =100;
	private static final String DB_TABLE = "ignore";
	
	
	public static UpdateIgnoreManager getInstance() {
		if (mInstance == null) {
			synchronized (UpdateIgnoreManager.class) {
				if (mInstance == null) {
					mInstance = new UpdateIgnoreManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * If no instance exists yet, getInstance creates one first, opening the database only to close
	 * it again.
	 */
	public static void destoryInstance() {
		getInstance().destoryResource();
		mInstance = null;
	}
	
	private UpdateIgnoreManager() {
		initData();
	}
	
	private void destoryResource() {
	    try {
    	    if (db != null){
    	        db.close();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
	}
	
	private void initData() {
		ctx = PelmevexApplication.getInstance();
		mOpenHelper = new UpdateDatabaseHelper(ctx);
		db = mOpenHelper.getWritableDatabase();
		
		vIgnoreList = new ArrayList<String>();
		refreshIgnoreList();
	}
	
	private final class UpdateDatabaseHelper extends SQLiteOpenHelper {
        private static final String TAG = "UpdateDatabaseHelper";

        public UpdateDatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String sql = "";
            try {
                // onCreate runs only for a new database file, so the drop just ensures the table
                // starts fresh.
                sql = "DROP TABLE IF EXISTS " + DB_TABLE;
                db.execSQL(sql);
  
                // package_name has no unique constraint, so the "replace into" in addIgnore
                // inserts a new row each time. Duplicates are avoided by the in-memory check and
                // hidden by the distinct query.
                sql = "CREATE TABLE " + DB_TABLE + "(id INTEGER PRIMARY KEY AUTOINCREMENT, package_name varchar(255));";
                db.execSQL(sql);
            } catch (SQLException ex) {
                Log.e(TAG, "failed to create database");
                throw ex;
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
	
	private void refreshIgnoreList() {
	    
	    try {
            String sSql = "select distinct(package_name) from " + DB_TABLE;
            Cursor cursor = db.rawQuery(sSql, null);
            try {
                cursor.moveToFirst();
                vIgnoreList.clear();
                while (!cursor.isAfterLast()) {
                    vIgnoreList.add(cursor.getString(0));
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Case-insensitive linear search of the in-memory list only, e.g. "Com.A" matches a stored
	 * "com.a".
	 */
	public boolean checkIsInIgnoreList(String sPackageName) {
		boolean bRet = false;
		for (int i = 0; i < vIgnoreList.size(); i++) {
			if (sPackageName.equalsIgnoreCase(vIgnoreList.get(i))) {
				bRet = true;
				break;
			}
		}

		return bRet;
	}
	
	/**
	 * Returns the live list, so callers see later adds and removes and can change it directly.
	 */
	public List<String> getIgnoreList() {
		return vIgnoreList;
	}
	
	private AppLocalInfo getAppLocalInfo(List<AppLocalInfo> data, String sPackageName) {
		AppLocalInfo stAppLocalInfo = null;
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getPackageName().equalsIgnoreCase(sPackageName)) {
				stAppLocalInfo = data.get(i);
				break;
			}
		}

		return stAppLocalInfo;
	}

	/**
	 * False when no update-check result exists yet; otherwise true as soon as one ignored package
	 * both has an update entry and is installed.
	 */
	public boolean hasRealIgnoreInfo() {
		boolean bRet = false;
		if (AppStoreManager.getInstance().mCheckUpdateReult == null) {
			return bRet;
		}

		List<AppLocalInfo> data = LocalAppsHelper.getInstance().getLocalAppList(false);
		List<String> vIgnorePackageName = UpdateIgnoreManager.getInstance().getIgnoreList();
		for (int i = 0; i < vIgnorePackageName.size(); i++) {
			TCheckUpdateOut stCheckUpdateOut = AppStoreManager.getInstance().mCheckUpdateReult
					.getCheckUpdateOut(vIgnorePackageName.get(i));
			if (stCheckUpdateOut != null) {
				AppLocalInfo stAppLocalInfo = getAppLocalInfo(data, vIgnorePackageName.get(i));
				if (stAppLocalInfo != null) {
					bRet = true;
					break;
				}
			}
		}
		return bRet;
	}
	
	/**
	 * Same filter as hasRealIgnoreInfo, but collects the matches, using the installed app's
	 * spelling of each package name.
	 */
	public List<String> getCurrentIgnoreList() {
		List<String> vCurrentIgnoreList = new ArrayList<String>();
		if (AppStoreManager.getInstance().mCheckUpdateReult == null) {
			return vCurrentIgnoreList;
		}

		List<AppLocalInfo> data = LocalAppsHelper.getInstance().getLocalAppList(false);
		List<String> vIgnorePackageName = UpdateIgnoreManager.getInstance().getIgnoreList();
		for (int i = 0; i < vIgnorePackageName.size(); i++) {
			TCheckUpdateOut stCheckUpdateOut = AppStoreManager.getInstance().mCheckUpdateReult
					.getCheckUpdateOut(vIgnorePackageName.get(i));
			if (stCheckUpdateOut != null) {
				AppLocalInfo stAppLocalInfo = getAppLocalInfo(data, vIgnorePackageName.get(i));
				if (stAppLocalInfo != null) {
					vCurrentIgnoreList.add(stAppLocalInfo.getPackageName());
				}
			}
		}
		return vCurrentIgnoreList;
	}

	/**
	 * A blank name counts as success with no change, as does a name already present ignoring case.
	 * The name is added to memory before the write, so it stays ignored for this session even if
	 * the write fails and false is returned.
	 */
	public boolean addIgnore(String sPackageName) {
	    boolean bRet = true;
	    if(sPackageName.trim().isEmpty())
           return bRet;
	    
		if (!checkIsInIgnoreList(sPackageName)) {
			vIgnoreList.add(sPackageName);
			String sSql = "replace into " + DB_TABLE + "(package_name) values(?);";
			bRet = execSQL(sSql, new Object[]{sPackageName});
		}
		return bRet;
	}

	public boolean removeIgnore(String sPackageName) {
		boolean bRet = true;
		if(sPackageName.trim().isEmpty())
           return bRet;
		
		// Removes the first exact-case match from memory; the table delete runs even if nothing
		// matched here.
		vIgnoreList.remove(sPackageName);
		String sSql = "delete from " + DB_TABLE + " where package_name=?;";
		bRet = execSQL(sSql, new Object[]{sPackageName});

		return bRet;
	}

	/**
	 * Turns a RuntimeException from SQLite into false after logging it.
	 */
	private boolean execSQL(String sSql, Object[] bindArgs) {
	    boolean bRet = false;
		try {
		    db.execSQL(sSql, bindArgs);
			bRet = true;
		} catch (RuntimeException e) {
		    e.printStackTrace();
		}
		return bRet;
	}
}

/*
 * Serializable snapshot of one row of a local install-record table. The Cursor constructor reads
 * each column by name from a cursor already positioned on a row; the no-argument constructor
 * leaves every field at its default.
 */
package com.pelmevex.appstore.bean;

import android.database.Cursor;

import java.io.Serializable;

public class AppInstallInfo implements Serializable{
	private static final long serialVersionUID = 4499153595206619919L;

	public int mTableId;
	
	public String mDownloadID;
	
	public String mPackageName;
	
	public String mLabel;
	
	public String mVersionCode;
	
	public String mVersionName;
	
	public long mOptTime;
	
	/** 是否被卸载*/
	public int mIsDel;
	
	public String mLocalApkPath;
	
	public AppInstallInfo(Cursor cs){
		// getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so the
		// cursor must include all nine columns read here. The cursor's position is not moved.
		int idx = cs.getColumnIndexOrThrow( "_id" );
		mTableId = cs.getInt( idx );
		
		idx = cs.getColumnIndexOrThrow("download_id");
		mDownloadID = cs.getString( idx );

		idx = cs.getColumnIndexOrThrow("package_name");
		mPackageName = cs.getString( idx );
		
		idx = cs.getColumnIndexOrThrow("label");
		mLabel = cs.getString( idx );
		
		idx = cs.getColumnIndexOrThrow("version_code");
		mVersionCode = cs.getString( idx );
		
		idx = cs.getColumnIndexOrThrow("version_name");
		mVersionName = cs.getString( idx );
		
		idx = cs.getColumnIndexOrThrow("operation_time");
		mOptTime = cs.getLong( idx );
		
		idx = cs.getColumnIndexOrThrow("is_del");
		mIsDel = cs.getInt( idx );
		
		idx = cs.getColumnIndexOrThrow("local_path");
		mLocalApkPath = cs.getString( idx );
	}
	
	public AppInstallInfo(){
		
	}
}

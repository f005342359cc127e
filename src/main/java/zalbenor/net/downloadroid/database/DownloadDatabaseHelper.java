/*
 * Stores each download's progress in one SQLite table keyed by the unique key_id, so a download
 * can later resume from its saved byte count. Callers share one instance from
 * getDownloadDatabaseHelper, which owns a SQLiteHelper that creates the table on first use and a
 * writable handle opened when needed. Writers build ContentValues for one or two columns and
 * update the row whose key_id matches. Readers turn cursor rows back into DownLoad beans whose
 * sizes are strings. close releases both handles; insertDownload, updataDownload, updateDownload
 * and both queries reopen them on demand.
 */
package zalbenor.net.downloadroid.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import zalbenor.net.downloadroid.bean.DownLoad;

import java.util.ArrayList;

/** 
 * @Description: 该类为数据库操作的主要类
 */
public class DownloadDatabaseHelper  {

	/**
	 * Set to null by close and rebuilt by open, so it is not fixed for the instance's life.
	 */
	private SQLiteHelper mDbHelper ;
	
	/**
	 * Null until open runs and again after close; isOpen treats null as closed.
	 */
	private SQLiteDatabase mDb;
	private Context mContext;
	/**
	 * Created once and then reused, so later calls keep the Context passed by the first caller.
	 */
	private static DownloadDatabaseHelper instance;

	private static final String DATABASE_NAME = "downloadmanager.db";	// 数据库名
	private static final int DATABASE_VERSION = 1;	// 版本号
	// 下载档案
	private static final String DATABASE_TABLE_DOWNLOAD = "downloadmanager_tbdownload";

	/**
	 * key_id is UNIQUE and not null, and sdcard_path is not null, so inserts that break either
	 * rule fail; sizes and completed default to 0.
	 */
	private static final String DATABASE_CREATE_DOWNLOAD =
		"create table " + DATABASE_TABLE_DOWNLOAD
		+ "(" + "id" +" integer primary key autoincrement,"
		+ DownLoad.KEYID + " varchar(8) UNIQUE not null,"
	    + DownLoad.KEY_PLANSIZE + " integer default '0' ,"
	    + DownLoad.KEY_TOTALSIZE + " integer default '0',"
	    + DownLoad.KEY_DOWNLOADURL + " text ,"
	    + DownLoad.KEY_SDCARDPATH + " text not null,"
	    + DownLoad.KEY_COMPLETED + " integer default '0' )";
	
	/**
        * @param context
        */
	private DownloadDatabaseHelper(Context context) {
		mContext = context;
		mDbHelper = new SQLiteHelper(mContext);
	}
	
/** 
 * @Description: 单例模式
 */
	public static synchronized DownloadDatabaseHelper getDownloadDatabaseHelper(Context context){
		if(instance == null){
			instance = new DownloadDatabaseHelper(context);
		}
		return instance;
	}
	
	public void open(){
		// close() drops the helper; a later query or write opens a new one
		if (mDbHelper == null) {
			mDbHelper = new SQLiteHelper(mContext);
		}
		// getWritableDatabase also runs SQLiteHelper.onCreate the first time the database file is
		// made, which creates the table.
		mDb = mDbHelper.getWritableDatabase();
	}

	public boolean isOpen(){
	    // A handle that is null or already closed both count as not open, which makes the
	    // open-on-demand callers reopen.
	    return mDb==null?false:mDb.isOpen();
	}
	
	/**
	 * Each close sits in its own try, so a failure closing the database still lets the helper
	 * close; any exception is swallowed.
	 */
	public void close(){
	    try {
		if (mDb!=null && mDb.isOpen()){
		    mDb.close();
		    mDb = null;
		}
	    } catch (Exception e){
		
	    }
	    
	    try {
		if(mDbHelper!=null){
		    mDbHelper.close();
		    mDbHelper = null;
		}
	    } catch (Exception e){
		
	    }
	}
	
	public static class SQLiteHelper extends SQLiteOpenHelper{

		public SQLiteHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE_DOWNLOAD);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
		
	}
	
	 /**
        * @param downLoad
        * @return
        */
	public long insertDownload(DownLoad downLoad){
		// The values never include completed, so a new row starts with the column default 0 and is
		// picked up by queryNotCompletedDownload. On failure, such as a duplicate key_id,
		// SQLiteDatabase.insert returns -1.
		ContentValues mContentValues = getDownloadContentValues(downLoad);
		if(!isOpen()) open();
		return mDb.insert(DATABASE_TABLE_DOWNLOAD, null, mContentValues);
	}
	
	 /**
        * @param downLoad
        * @return
        */
	public long updataDownload(DownLoad downLoad){
		ContentValues mContentValues = getDownloadContentValues(downLoad);
		if(!isOpen()) open();
		// Rewrites every column except completed on the row matching the bean's key_id and returns
		// the number of rows changed, 0 if none match.
		return mDb.update(DATABASE_TABLE_DOWNLOAD, mContentValues, DownLoad.KEYID + "=?", new String[]{downLoad.getKeyId()});
	}
	
	 /**
        * @param downLoad
        * @return
        */
	public ContentValues getDownloadContentValues(DownLoad downLoad){
		ContentValues mContentValues = new ContentValues();
	    mContentValues.put(DownLoad.KEYID, downLoad.getKeyId());
	    mContentValues.put(DownLoad.KEY_TOTALSIZE, downLoad.getTotalSize());
	    mContentValues.put(DownLoad.KEY_PLANSIZE, downLoad.getPlanSize());
	    mContentValues.put(DownLoad.KEY_SDCARDPATH, downLoad.getSdcardPath());
	    mContentValues.put(DownLoad.KEY_DOWNLOADURL, downLoad.getDownloadUrl());
	    return mContentValues;
	}
	
	/**
	        * @param planSize
	        * @param downloadID
	        * @return
	        */
	public int updateDownload(int planSize,String downloadID){
	    // Called after each buffer is written, so the saved plan_size follows the bytes on disk,
	    // e.g. 20480 after the first full 20 KB read.
	    if(!isOpen()) open();
	    ContentValues mContentValues = updateDownloadContentValues(planSize,downloadID);
	    return mDb.update(DATABASE_TABLE_DOWNLOAD, mContentValues, DownLoad.KEYID + "=?", new String[]{downloadID});
	}
	
	/**
        * @param ps
        * @param downloadID
        * @return
        */
	private ContentValues updateDownloadContentValues(int ps,String downloadID){
		ContentValues mContentValues = new ContentValues();
	    mContentValues.put(DownLoad.KEYID, downloadID);
	    mContentValues.put(DownLoad.KEY_PLANSIZE, ps);
	    return mContentValues;
	}
	
	 /**
        * @param totalSize
        * @param downloadID
        * @return
        */
	public int updateDownloadTotalSize(int totalSize,String downloadID){
	    // This does not call open, so mDb must already be open from an earlier call on this
	    // instance.
	    ContentValues mContentValues = updateDownloadContentValuesTotal(totalSize,downloadID);
	    return mDb.update(DATABASE_TABLE_DOWNLOAD, mContentValues, DownLoad.KEYID + "=?", new String[]{downloadID});
	}
	
	/**
        * @param ts
        * @param downloadID
        * @return
        */
	private ContentValues updateDownloadContentValuesTotal(int ts,String downloadID){
		ContentValues mContentValues = new ContentValues();
	    mContentValues.put(DownLoad.KEYID, downloadID);
	    mContentValues.put(DownLoad.KEY_TOTALSIZE, ts);
	    return mContentValues;
	}
	
	 /**
        * @param completed
        * @param downloadID
        * @return
        */
	public int updateDownloadCompleted(int completed,String downloadID){
	    // Also relies on mDb being open already; passing 1 marks the row done so
	    // queryNotCompletedDownload no longer returns it.
	    ContentValues mContentValues = updateDownloadContentValuesCompleted(completed,downloadID);
	    return mDb.update(DATABASE_TABLE_DOWNLOAD, mContentValues, DownLoad.KEYID + "=?", new String[]{downloadID});
	}
	
	private ContentValues updateDownloadContentValuesCompleted(int complete,String downloadID){
	    ContentValues mContentValues = new ContentValues();
	    mContentValues.put(DownLoad.KEYID, downloadID);
	    mContentValues.put(DownLoad.KEY_COMPLETED, complete);
	    return mContentValues;
	}
	 /**
        * @param downloadID
        * @return
        */
	public DownLoad queryDownloadByID(String downloadID){
		DownLoad downLoad = null;
		if(!isOpen()) open();
		// key_id is unique, so at most one row matches; with no match the method returns null.
		Cursor mCursor = mDb.query(DATABASE_TABLE_DOWNLOAD, null, DownLoad.KEYID+"=?", new String[]{downloadID}, null, null, null);
		if(mCursor != null){
		    if(mCursor.moveToFirst()) downLoad = cursorTodownlaod(mCursor);
		    mCursor.close();
		}
		return downLoad;
	}
	

	 /**
        * @return
        */
	public ArrayList<DownLoad> queryNotCompletedDownload(){
		if(!isOpen()) open();
		ArrayList<DownLoad>list = new ArrayList<DownLoad>();
		// Returns rows whose completed is 0, and an empty list when there are none.
		Cursor mCursor = mDb.query(DATABASE_TABLE_DOWNLOAD, null, DownLoad.KEY_COMPLETED+"=?", new String[]{0+""}, null,null,null);
		while(mCursor.moveToNext()){
			DownLoad downLoad = cursorTodownlaod(mCursor);
			list.add(downLoad);
		}
		mCursor.close();
		return list;
	}
	
	/**
	 * completed is not read, so every bean built here keeps its default 0; sizes come back as
	 * strings for callers to parse.
	 */
	private DownLoad cursorTodownlaod(Cursor mCursor){
		String keyid = mCursor.getString(mCursor.getColumnIndex(DownLoad.KEYID));
		String downloadurl=mCursor.getString(mCursor.getColumnIndex(DownLoad.KEY_DOWNLOADURL));
		String plansize=mCursor.getString(mCursor.getColumnIndex(DownLoad.KEY_PLANSIZE));
		String sdcardpath =mCursor.getString(mCursor.getColumnIndex(DownLoad.KEY_SDCARDPATH));
		String totalsize = mCursor.getString(mCursor.getColumnIndex(DownLoad.KEY_TOTALSIZE));
		DownLoad downLoad = new DownLoad();
		downLoad.setDownloadUrl(downloadurl);
		downLoad.setKeyId(keyid);
		downLoad.setPlanSize(plansize);
		downLoad.setSdcardPath(sdcardpath);
		downLoad.setTotalSize(totalsize);
		return downLoad;
	}

}

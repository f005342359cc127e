/*
 * Stores books and per-book reading settings in a local SQLite file through a single lazily
 * created instance. Callers get that instance from getDataBaseHelper. Each public read or write
 * reaches an isOpen check, directly or through queryBookById, and opens the writable database if
 * needed, so calling open first is optional and close may be called at any time. Book rows map to
 * and from Book objects through getBookContentValues and DbToBook, and config rows through
 * getBookConfigValues and DbToBookConfig. All of these are keyed by the text book_id rather than
 * the numeric id. The nested SQLiteOpenHelper creates both tables and rebuilds them when the
 * version rises.
 */
package com.evnovex.ireading.store.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evnovex.ireading.store.bean.Book;
import com.evnovex.ireading.store.bean.BookConfig;
import com.mirezo.unit.StringUtils;

import java.util.ArrayList;

public class DataBaseHelper implements IDataBase {

	private static final String DATABASE_NAME = "book.db";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which drops and recreates both tables,
	 * so every stored book and config row is lost.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_TABLE_BOOK = "tblbook";
	
	private static final String DATABASE_TABLE_BOOK_CONFIG = "tblbook_config";

	private static final String DATABASE_TABLE_USER = "tbluser";

	/**
	 * book_id is the key every lookup, update and delete here uses, and UNIQUE makes a second
	 * insert of the same id fail. The BOOLEAN columns default to 0 when an insert omits them, as
	 * getBookContentValues does for is_downloaded.
	 */
	private static final String DATABASE_CREATE_BOOK = "create table "
			+ DATABASE_TABLE_BOOK + "(id integer primary key autoincrement,"
			+ "book_id varchar(8) UNIQUE not null,"
			+ "age integer default 0 ," + "app_desc_en text,"
			+ "app_desc_sc text ," + "buy_point varchar(8),"
			+ "category_en varchar(8)," + "category_id varchar(8),"
			+ "category_sc varchar(8)," + "download varchar(8),"
			+ "file_size varchar(8)," + "has_bought BOOLEAN default '0',"
			+ "in_set BOOLEAN default '0'," + "in_app_file text ,"
			+ "in_app_proid varchar(8)," + "in_app_smallcover_en text ,"
			+ "in_app_smallcover_sc text ,"
			+ "is_downloaded BOOLEAN default '0',"
			+ "is_sc BOOLEAN default '0'," + "price varchar(8),"
			+ "publisher_en varchar(8)," + "publisher_sc varchar(8),"
			+ "publish_time varchar(8)," + "review_photo1 text ,"
			+ "review_photo2 text ," + "review_photo3 text ,"
			+ "review_photo4 text ," + "review_photo5 text ,"
			+ "rmb_price varchar(8)," + "title_en text ,"
			+ "is_try_reading BOOLEAN default '0',"
			+ "title_sc text ," 
			+ "title_tc text )"
			;

	/**
	 * Holds one config row per book, again keyed by a UNIQUE book_id. autoreading starts at 1
	 * while autoflip starts at 0. The column name page_indxe must be spelled the same in every
	 * statement that reads or writes it.
	 */
	private static final String DATABASE_CREATE_BOOK_CONFIG = "create table "
			+ DATABASE_TABLE_BOOK_CONFIG 
			+"(id integer primary key autoincrement,"
			+ "book_id varchar(8) UNIQUE not null,"
			+ "language varchar(8),"
			+ "autoflip BOOLEAN default '0',"
			+ "autoreading BOOLEAN default '1',"
			+ "page_indxe integer default 0 ,"
			+ "settingViewType integer default 0 )"
			;
	
	
	
	/**
	 * The shared instance, created on the first getDataBaseHelper call.
	 */
	private static DataBaseHelper instance;
	/**
	 * Kept so open can build a new helper after close has discarded the old one.
	 */
	private Context mContext;
	/**
	 * Null before the first open and after close; isOpen treats null as closed.
	 */
	private SQLiteDatabase mDb;
	private DatabaseHelper mDbHelper;
	
	/**
	 * Private so the only way to get an instance is getDataBaseHelper.
	 */
	private DataBaseHelper(Context context) {
		
		mContext =context;
	
		mDbHelper = new DatabaseHelper(mContext);
	}

	/**
	 * 获取 DataBaseHelper
	 * 
	 * @param context
	 */
	public static DataBaseHelper getDataBaseHelper(Context context) {
		// Only the context from the first call is stored; contexts passed on later calls are
		// ignored once the instance exists.
		if (instance == null) {
			instance = new DataBaseHelper(context);
			
		}
		return instance;
	}
	
	@Override
	public void open() {
		// close() drops the helper; a later query or write opens a new one
		if (mDbHelper == null) {
			mDbHelper = new DatabaseHelper(mContext);
		}
		// getWritableDatabase creates the file and runs onCreate on first use, or runs onUpgrade
		// when the stored version is lower than DATABASE_VERSION.
		mDb = mDbHelper.getWritableDatabase();
	}

	@Override
	public boolean isOpen() {
		return mDb==null?false:mDb.isOpen();
	}

	@Override
	public void close() {
		// The two closes sit in separate try blocks so that a failure closing the database still
		// lets the helper be closed; both exceptions are dropped.
		try {
			if(mDb!=null && mDb.isOpen()){
				mDb.close();
				// Clearing the field makes isOpen return false, so the next read or write reopens
				// the database.
				mDb=null;
			}
		} catch (Exception e) {
			
		}
		try {
			if(mDbHelper!=null){
				mDbHelper.close();
				mDbHelper=null;
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * 插入书籍
	 * @param book
	 */
	public long insertBook(Book book) {
		if (!isOpen()) {
			open();
		}
		ContentValues mContentValues = getBookContentValues(book);
		// insert returns the new row id, or -1 when it fails, for example on a duplicate book_id.
		return mDb.insert(DATABASE_TABLE_BOOK, null,
				mContentValues);
	}
	
	/**
	 * 插入书籍配置
	 * @param bookid
	 * @param config
	 */
	public long insertBookConfig(String bookid, BookConfig config) {
		if (!isOpen()) {
			open();
		}
		ContentValues mContentValues = getBookConfigValues(bookid,config);
		return mDb.insert(DATABASE_TABLE_BOOK_CONFIG, null,
				mContentValues);
	}
	
	
	/**
	 * 删除 book
	 * @param book
	 */
	public boolean deleteBook(Book book) {
		if (!isOpen()) {
			open();
		}
		// Matches on book_id, not on the autoincrement id. Returns true when at least one row was
		// removed and false when the book was absent.
		return mDb.delete(DATABASE_TABLE_BOOK,
				"book_id=?", new String[]{book.getid()}) <= 0 ?
				false : true;
	}
	
	/**
	 * 删除 配置
	 * @param bookID
	 */
	public boolean deleteBookConfig(String bookID) {
		if (!isOpen()) {
			open();
		}
		return mDb.delete(DATABASE_TABLE_BOOK_CONFIG,
				"book_id=?", new String[]{bookID}) <= 0 ?
				false : true;
	}
	
	/**
	 * 更新 is_downloaded 字段
	 * @param bookID
	 * @param isDownload
	 */
	public int setBookDownloadState(String bookID,boolean isDownload) {
		
		if (!isOpen()) {
			open();
		}

		ContentValues mContentValues = updateBookDownloadState(isDownload);

		// Returns the number of rows changed: 1 for a stored book, 0 when no row has that book_id.
		return mDb.update(DATABASE_TABLE_BOOK, mContentValues,
				"book_id=?", new String[]{bookID});
	
	}
	
	/**
	 * 更新 书籍配置
	 * @param bookId
	 * @param config
	 */
	public int updateBookConfig(String bookId, BookConfig config) {
		if (!isOpen()) {
			open();
		}
		
		// The values include book_id, so the matched row's key is rewritten with the same id.
		ContentValues mContentValues = getBookConfigValues(bookId,config); 
		int update = 0;
		// Returns 0 when the book has no config row yet. This method never inserts, so a first
		// save has to go through insertBookConfig.
		update = mDb.update(DATABASE_TABLE_BOOK_CONFIG, mContentValues,
				"book_id=?", new String[]{bookId});

		return update;
	}
	
	/**
	 * 获取书籍配置
	 * @param bookId
	 */
	public BookConfig getBookConfigbyId(String bookId) {
		BookConfig config = null;
		if (!isOpen()) {
			open();
		}

		// No column names are passed, so the query returns every column, which DbToBookConfig
		// needs.
		Cursor mCursor = queryBookConfigById(bookId);
		// Only the first row is read, and the UNIQUE book_id allows no more. Returns null when the
		// book has no config.
		if (mCursor.moveToFirst()) {
			config = DbToBookConfig(mCursor);
		}
		mCursor.close();

		return config;
	}
	
	
	
	/**
	 * 根据id 获取Cursor
	 * @param bookID
	 * @param columns
	 */
	public Cursor queryBookConfigById(String bookID, String... columns) {
		if (!isOpen()) {
			open();
		}
		// The caller owns the returned cursor and must close it.
		Cursor mCursor = mDb.query(
				DATABASE_TABLE_BOOK_CONFIG, columns,
				"book_id=?", new String[]{bookID}, null, null, null);
		return mCursor;
	}
	
	/**
	 * 更新试读附加字段
	 * @param bookID
	 * @param isTry
	 */
	public int setBookTryReadState(String bookID,boolean isTry) {
		
		if (!isOpen()) {
			open();
		}

		ContentValues mContentValues = updateBookTryReadState(isTry);

		return mDb.update(DATABASE_TABLE_BOOK, mContentValues,
				"book_id=?", new String[]{bookID});
	
	}
	
	/**
	 * 更新是否购买附加字段
	 * @param bookID
	 * @param isBought
	 */
	public int setBookBoughtState(String bookID,String isBought) {
		
		if (!isOpen()) {
			open();
		}

		ContentValues mContentValues = updateBookBoughtState(isBought);

		return mDb.update(DATABASE_TABLE_BOOK, mContentValues,
				"book_id=?", new String[]{bookID});
	
	}
	
	/**
	 * 遍历book 数据库 返回所有书籍
	 */
	public ArrayList<Book> queryAllBooks() {
		if (!isOpen()) {
			open();
		}
		ArrayList<Book> list = new ArrayList<Book>();

		Cursor mCursor = mDb.query(DATABASE_TABLE_BOOK, null, null,
				null, null, null, null);

		while (mCursor.moveToNext()) {
			Book book = DbToBook(mCursor);
			list.add(book);
		}
		mCursor.close();

		return list;
	}

	/**
	 * 根据id 查询是否下载完成
	 * @param bookID
	 */
	public boolean queryBookIsDownloaded(String bookID) {
		
		// A missing book counts as not downloaded; the initial true is always overwritten before
		// returning.
		boolean result=true;
		if (!isOpen()) {
			open();
		}

		Cursor mCursor = queryBookById(bookID,"is_downloaded");
		if (mCursor.moveToFirst()) {
			int isdown = mCursor.getInt(mCursor.getColumnIndex("is_downloaded"));
			result=isdown>0;
		}else{
			result = false;
		}
		mCursor.close();

		return result;
	}
	
	/**
	 * 根据id 查询书库中是否可试读
	 * @param bookID
	 */
	public boolean queryBookIsTryRead(String bookID) {
		
		boolean result=true;
		if (!isOpen()) {
			open();
		}

		Cursor mCursor = queryBookById(bookID,"is_try_reading");
		// Same rule as queryBookIsDownloaded: no row gives false, and a positive is_try_reading
		// gives true.
		if (mCursor.moveToFirst()) {
			int isdown = mCursor.getInt(mCursor.getColumnIndex("is_try_reading"));
			result=isdown>0;
		}else{
			result = false;
		}
		mCursor.close();

		return result;
	}
	
	
	
	/**
	 * 根据id 获取Cursor
	 * @param bookID
	 * @param columns
	 */
	public Cursor queryBookById(String bookID, String... columns) {
		if (!isOpen()) {
			open();
		}
		// With no column names every column is returned. The caller must close the cursor.
		Cursor mCursor = mDb.query(
				DATABASE_TABLE_BOOK, columns,
				"book_id=?", new String[]{bookID}, null, null,
				null);
		return mCursor;
	}

	/**
	 * 根据id查询book
	 * @param bookID
	 * @param columns
	 */
	public Book getBookById(String bookID,String... columns){
		Book mBook = null;
		
		// Any columns passed must include every column DbToBook reads, since getColumnIndex
		// returns -1 for an absent one; passing none selects them all.
		Cursor mCursor = queryBookById(bookID,columns);
		if(mCursor.moveToFirst()){
			mBook = DbToBook(mCursor);
		}
		mCursor.close();
		
		return mBook;
	}
	
	
	
	/**
	 * Builds a Book from the cursor's current row by column name, so the order of columns in the
	 * table does not matter.
	 */
	private Book DbToBook(Cursor mCursor) {
		Book book = new Book();

		book.setAge(mCursor.getInt(mCursor.getColumnIndex("age")));
		book.setAppDescEN(mCursor.getString(mCursor.getColumnIndex("app_desc_en")));
		book.setAppDescSC(mCursor.getString(mCursor.getColumnIndex("app_desc_sc")));
		// buy_point is a varchar column, so getInt relies on SQLite converting its text to a
		// number.
		book.setBuyPoint(mCursor.getInt(mCursor.getColumnIndex("buy_point")));
		book.setCategoryEN(mCursor.getString(mCursor	.getColumnIndex("category_en")));
		book.setCategoryId(mCursor.getString(mCursor.getColumnIndex("category_id")));
		book.setCategorySC(mCursor.getString(mCursor.getColumnIndex("category_sc")));
		book.setDownLoad(mCursor.getString(mCursor.getColumnIndex("download")));
		book.setFileSize(mCursor.getString(mCursor.getColumnIndex("file_size")));
		book.setHasBought(mCursor.getString(mCursor.getColumnIndex("has_bought")));
		book.setid(mCursor.getString(mCursor.getColumnIndex("book_id")));
		book.setIn_Set(mCursor.getString(mCursor.getColumnIndex("in_set")));
		book.setInAppFile(mCursor.getString(mCursor.getColumnIndex("in_app_file")));
		book.setInAppProID(mCursor.getString(mCursor.getColumnIndex("in_app_proid")));
		book.setInAppSmallCoverEN(mCursor.getString(mCursor.getColumnIndex("in_app_smallcover_en")));
		book.setInAppSmallCoverSC(mCursor.getString(mCursor.getColumnIndex("in_app_smallcover_sc")));
		
		// is_downloaded is read as text, so a stored 1 arrives as the string "1" before being
		// passed to StringUtils.toBool.
		String isdown = mCursor.getString(mCursor.getColumnIndex("is_downloaded"));
		book.setisDownload(StringUtils.toBool(isdown));
		
		book.setisSC(mCursor.getInt(mCursor.getColumnIndex("is_sc")));
		
		book.setPrice(mCursor.getString(mCursor.getColumnIndex("price")));
		book.setPublisherEN(mCursor.getString(mCursor.getColumnIndex("publisher_en")));
		book.setPublisherSC(mCursor.getString(mCursor.getColumnIndex("publisher_sc")));
		book.setPublishTime(mCursor.getString(mCursor.getColumnIndex("publish_time")));
		book.setReviewPhoto1(mCursor.getString(mCursor.getColumnIndex("review_photo1")));
		book.setReviewPhoto2(mCursor.getString(mCursor.getColumnIndex("review_photo2")));
		book.setReviewPhoto3(mCursor.getString(mCursor.getColumnIndex("review_photo3")));
		book.setReviewPhoto4(mCursor.getString(mCursor.getColumnIndex("review_photo4")));
		book.setReviewPhoto5(mCursor.getString(mCursor.getColumnIndex("review_photo5")));
		book.setRmbPrice(mCursor.getString(mCursor.getColumnIndex("rmb_price")));
		book.settitle_en(mCursor.getString(mCursor.getColumnIndex("title_en")));
		book.settitle_sc(mCursor.getString(mCursor.getColumnIndex("title_sc")));
		book.settitle_tc(mCursor.getString(mCursor.getColumnIndex("title_tc")));
		
		book.setIsTry(mCursor.getInt(mCursor.getColumnIndex("is_try_reading")));
		
		return book;
	}

	
	
	/**
	 * Reads only the settings fields; book_id is not copied into the BookConfig.
	 */
	private BookConfig DbToBookConfig(Cursor mCursor) {
		BookConfig config = new BookConfig();
		config.setAutoflip(mCursor.getInt(mCursor.getColumnIndex("autoflip")));
		config.setAutoreading(mCursor.getInt(mCursor.getColumnIndex("autoreading")));
		config.setLanguage(mCursor.getString(mCursor.getColumnIndex("language")));
		config.setSettingViewType(mCursor.getInt(mCursor.getColumnIndex("settingViewType")));
		config.setBookPageIndex(mCursor.getInt(mCursor.getColumnIndex("page_indxe")));
			
		return config;
	}
	
	

	/**
	 *	根据 bookid  判断数据库是否存在该book
	 * @param bookID
	 */
	public boolean isExsitBook(String bookID) {
		// Selects every column only to test whether a row exists; returns true when at least one
		// row matches.
		Cursor mCursor = queryBookById(bookID);
		if (mCursor.moveToFirst()) {
			mCursor.close();
			return true;
		}
		mCursor.close();
		return false;
	}

	/**
	 * Leaves out id and is_downloaded. An insert therefore gets a fresh id, and is_downloaded
	 * stays at its default of 0 until setBookDownloadState changes it.
	 */
	public ContentValues getBookContentValues(Book book){
		ContentValues mContentValues = new ContentValues();
		
		mContentValues.put("age", book.getAge());
		mContentValues.put("app_desc_en", book.getAppDescEN());
		mContentValues.put("app_desc_sc", book.getAppDescSC());
		mContentValues.put("buy_point", book.getBuyPoint());
		mContentValues.put("category_en", book.getCategoryEN());
		mContentValues.put("category_id", book.getCategoryId());
		mContentValues.put("category_sc", book.getCategorySC());
		mContentValues.put("download", book.getDownLoad());
		mContentValues.put("file_size", book.getFileSize());
		mContentValues.put("has_bought", book.getHasBought());
		mContentValues.put("book_id", book.getid());
		mContentValues.put("in_set", book.getIn_Set());
		mContentValues.put("in_app_file", book.getInAppFile());
		mContentValues.put("in_app_proid", book.getInAppProID());
		mContentValues.put("in_app_smallcover_en",
				book.getInAppSmallCoverEN());
		mContentValues.put("in_app_smallcover_sc",
				book.getInAppSmallCoverSC());
		mContentValues.put("is_sc", book.getisSC());
		mContentValues.put("publish_time", book.getPublishTime());
		mContentValues.put("price", book.getPrice());
		mContentValues.put("publisher_en", book.getPublisherEN());
		mContentValues.put("publisher_sc", book.getPublisherSC());
		mContentValues.put("review_photo1", book.getReviewPhoto1());
		mContentValues.put("review_photo2", book.getReviewPhoto2());
		mContentValues.put("review_photo3", book.getReviewPhoto3());
		mContentValues.put("review_photo4", book.getReviewPhoto4());
		mContentValues.put("review_photo5", book.getReviewPhoto5());
		mContentValues.put("rmb_price", book.getRmbPrice());
		mContentValues.put("title_en", book.gettitle_en());
		mContentValues.put("title_sc", book.gettitle_sc());
		mContentValues.put("title_tc", book.gettitle_tc());
		mContentValues.put("is_try_reading", book.getIsTry());
		
		return mContentValues;
	}
	
	/**
	 * book_id comes from the argument, not from the config. The same values serve both
	 * insertBookConfig and updateBookConfig.
	 */
	public ContentValues getBookConfigValues(String id,BookConfig bookConfig){
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("book_id", id);
		mContentValues.put("autoflip", bookConfig.getAutoflip());
		mContentValues.put("autoreading", bookConfig.getAutoreading());
		mContentValues.put("language", bookConfig.getLanguage());
		mContentValues.put("settingViewType", bookConfig.getSettingViewType());
		mContentValues.put("page_indxe", bookConfig.getBookPageIndex());

		return mContentValues;
	}
	
	public ContentValues updateBookDownloadState(boolean isDownload){
		ContentValues mContentValues = new ContentValues();
		// A Java boolean is stored as the integer 1 or 0.
		mContentValues.put("is_downloaded", isDownload);
	
		return mContentValues;
	}
	
	public ContentValues updateBookTryReadState(boolean isTry){
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("is_try_reading", isTry);
	
		return mContentValues;
	}
	
	public ContentValues updateBookBoughtState(String isBought){
		ContentValues mContentValues = new ContentValues();
		// has_bought is written as the given string unchanged, unlike the two boolean setters
		// above.
		mContentValues.put("has_bought", isBought);
		return mContentValues;
	}
	
	
	/**
	 * Creates both tables the first time the database file is opened. When the version rises it
	 * drops both tables and recreates them.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE_BOOK);
			db.execSQL(DATABASE_CREATE_BOOK_CONFIG);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The literal name must match DATABASE_TABLE_BOOK, or the old book table would survive
			// the upgrade and the following create would fail.
			db.execSQL("drop table if exists tblbook");
			db.execSQL("drop table if exists " + DATABASE_TABLE_BOOK_CONFIG);
			onCreate(db);
		}
	}
}

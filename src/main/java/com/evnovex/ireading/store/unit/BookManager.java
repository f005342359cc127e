/*
 * Loads a book's plist settings and page list from a book directory, a raw resource or an asset,
 * and turns each page dictionary into a typed Page. The config loaders copy four keys (language,
 * autoflip, autoreading, settingViewType) into a BookConfig. The page loaders try fallback file
 * names in order, parse a root array of dictionaries, and hand each entry to getPage. Each page
 * loader takes a BookConfig that getPage passes into every Page through setPageConfig, so the
 * config is loaded before the pages. The directory and page loaders return null when no source is
 * found.
 */
package com.evnovex.ireading.store.unit;

import android.content.Context;

import com.evnovex.ireading.store.bean.BookConfig;
import com.evnovex.ireading.store.page.ATCatalogPage;
import com.evnovex.ireading.store.page.ATCatalogPageEx;
import com.evnovex.ireading.store.page.ATComicPage;
import com.evnovex.ireading.store.page.ATDisneyTextPage;
import com.evnovex.ireading.store.page.ATEndPage;
import com.evnovex.ireading.store.page.ATFindYePage;
import com.evnovex.ireading.store.page.ATGoodHabitsPage;
import com.evnovex.ireading.store.page.ATIReadingIdiomOfCharPage;
import com.evnovex.ireading.store.page.ATIReadingIdiomPage;
import com.evnovex.ireading.store.page.ATImageTextPage;
import com.evnovex.ireading.store.page.ATMotherKnowPage;
import com.evnovex.ireading.store.page.ATNewEndPage;
import com.evnovex.ireading.store.page.ATNewStartPage;
import com.evnovex.ireading.store.page.ATPDFPage;
import com.evnovex.ireading.store.page.ATPage;
import com.evnovex.ireading.store.page.ATSettingPage;
import com.evnovex.ireading.store.page.ATTextPage;
import com.evnovex.ireading.store.page.ATToyaPage;
import com.evnovex.ireading.store.page.ATUnKnowPage;
import com.evnovex.ireading.store.page.ATWSCollectionPage;
import com.evnovex.ireading.store.page.ATWSPuzzlePage;
import com.evnovex.ireading.store.page.ATWeaveStoriesPage;
import com.evnovex.ireading.store.page.ATWebPage;
import com.evnovex.ireading.store.page.ATWhyPage;
import com.evnovex.ireading.store.page.ATXueWawaView;
import com.evnovex.ireading.store.page.Page;
import com.evnovex.ireading.store.page.PageList;
import com.evnovex.ireading.store.ui.even.BookPageListener;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.mirezo.unit.FileUtils;
import com.mirezo.unit.StringUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @ClassName: BookManager
 * @Description: 书籍管理类
 */
public class BookManager {

	private static final String TAG = "BookManager";

	public BookManager() {
	}

	/**
	 * 获取一本书的配置信息
	 * @param bookId
	 * @return config
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public static BookConfig getBookConfig(String bookId)
			throws IllegalStateException, IOException {
		// The default BookConfig is replaced by null when the config file is absent. Read and
		// parse failures still propagate to the caller as exceptions.
		BookConfig bookConfig = new BookConfig();
		String bookDir = new StringBuilder()
				.append(EnvironmentShare.getBookPath(bookId))
				.append(EnvironmentShare.BOOKS_CONFIG).toString();
		if (!FileUtils.checkFileExists(bookDir)){
			bookConfig = null;
		}else
		{
			FileInputStream configStream = FileUtils
					.readDirectoryFileInputStream(bookDir);
			PListXMLParser parser = new PListXMLParser();
			PListXMLHandler handler = new PListXMLHandler();
			parser.setHandler(handler);
			try {
				parser.parse(configStream);
			} finally {
				configStream.close();
			}
			PList list = ((PListXMLHandler) parser.getHandler()).getPlist();
			// The root element is cast to a dictionary, so a plist whose root is not a Dict fails
			// here with ClassCastException.
			Dict configDict = (Dict) list.getRootElement();
			bookConfig.setLanguage(configDict.getConfiguration("language")
					.getValue());
			// The three numeric settings are stored as plist strings and converted with
			// StringUtils.toInt.
			bookConfig.setAutoflip(StringUtils.toInt(configDict.getConfiguration("autoflip")
					.getValue()));
			bookConfig.setAutoreading(StringUtils.toInt(configDict
					.getConfiguration("autoreading").getValue()));
			bookConfig.setSettingViewType(StringUtils.toInt(configDict
					.getConfiguration("settingViewType").getValue()));
		}
		return bookConfig;
	}

	/**
	 * Reads the same four keys from a raw resource rather than a book directory. The resource name
	 * is BOOKS_CONFIG with its first character and last six characters removed, reducing the path
	 * constant to a bare name.
	 */
	public static BookConfig getBookConfig(Context context)
			throws IllegalStateException, IOException {
		BookConfig bookConfig = new BookConfig();
		String path = EnvironmentShare.BOOKS_CONFIG.substring(1,
				EnvironmentShare.BOOKS_CONFIG.length() - 6);
		InputStream configStream = FileUtils.getRawResByName(context, path);
		PListXMLParser parser = new PListXMLParser();
		PListXMLHandler handler = new PListXMLHandler();
		parser.setHandler(handler);
		parser.parse(configStream);
		configStream.close();
		PList list = ((PListXMLHandler) parser.getHandler()).getPlist();
		Dict configDict = (Dict) list.getRootElement();
		bookConfig.setLanguage(configDict.getConfiguration("language")
				.getValue());
		bookConfig.setAutoflip(StringUtils.toInt(configDict.getConfiguration("autoflip")
				.getValue()));
		bookConfig.setAutoreading(StringUtils.toInt(configDict
				.getConfiguration("autoreading").getValue()));
		bookConfig.setSettingViewType(StringUtils.toInt(configDict
				.getConfiguration("settingViewType").getValue()));
		return bookConfig;
	}

	/**
	 * Reads the same four keys from the app's assets, at "book" followed by BOOKS_CONFIG with
	 * nothing trimmed.
	 */
	public static BookConfig getBookConfigSingle(Context context)
			throws IllegalStateException, IOException {
		BookConfig bookConfig = new BookConfig();
		String path = "book" + EnvironmentShare.BOOKS_CONFIG;
		InputStream configStream = FileUtils.getAssetByName(context, path);
		PListXMLParser parser = new PListXMLParser();
		PListXMLHandler handler = new PListXMLHandler();
		parser.setHandler(handler);
		parser.parse(configStream);
		configStream.close();
		PList list = ((PListXMLHandler) parser.getHandler()).getPlist();
		Dict configDict = (Dict) list.getRootElement();
		bookConfig.setLanguage(configDict.getConfiguration("language")
				.getValue());
		bookConfig.setAutoflip(StringUtils.toInt(configDict.getConfiguration("autoflip")
				.getValue()));
		bookConfig.setAutoreading(StringUtils.toInt(configDict
				.getConfiguration("autoreading").getValue()));
		bookConfig.setSettingViewType(StringUtils.toInt(configDict
				.getConfiguration("settingViewType").getValue()));
		return bookConfig;

	}

	/**
	 * Tries three raw resource names in order, built from BOOKS_PAGE, BOOKS_PAGE2 and BOOKS_PAGE3.
	 * BOOKS_PAGE loses six trailing characters and the other two lose four, plus the leading
	 * character each time. Returns null only when all three streams are null.
	 */
	public static PageList getPageListSingle(Context context,
			BookPageListener bpl, BookConfig config, float width, float height)
			throws IllegalStateException, IOException {
		PageList pList = new PageList();
		String bookDir = EnvironmentShare.BOOKS_PAGE.substring(1,
				EnvironmentShare.BOOKS_PAGE.length() - 6);
		InputStream bookStream = FileUtils.getRawResByName(context, bookDir);
		// A null stream moves on to the next fallback name; the first non-null stream wins.
		if (bookStream == null) {
			bookDir = EnvironmentShare.BOOKS_PAGE2.substring(1,
					EnvironmentShare.BOOKS_PAGE2.length() - 4);
			bookStream = FileUtils.getRawResByName(context, bookDir);
		}
		if (bookStream == null) {
			bookDir = EnvironmentShare.BOOKS_PAGE3.substring(1,
					EnvironmentShare.BOOKS_PAGE3.length() - 4);
			bookStream = FileUtils.getRawResByName(context, bookDir);
		}
		if (bookStream == null) {
			pList = null;
		} else {
			PListXMLParser parser = new PListXMLParser();
			PListXMLHandler handler = new PListXMLHandler();
			parser.setHandler(handler);
			try {
				parser.parse(bookStream);
			} finally {
				bookStream.close();
			}
			PList list = ((PListXMLHandler) parser.getHandler()).getPlist();
			Array plistarray = (Array) list.getRootElement();
			// This loader starts at index 0 and so turns every array entry into a page, unlike
			// getPageList and getPageListSingleAsset, which skip the first entry. Pages get the
			// fixed id "0".
			for (int i = 0; i < plistarray.size(); i++) {
				Dict dict = (Dict) plistarray.get(i);
				// The page index passed on is the array index, so a three-entry array yields pages
				// indexed 0, 1 and 2.
				Page page = getPage(bpl, width, height, "0", i, dict, config);
				if (page != null) {
					pList.addPage(page);
				}
			}
		}
		return pList;
	}

	/**
	 * Looks first for BOOKS_PAGE inside the book's directory, then for BOOKS_PAGE2, with no third
	 * fallback. It returns null when neither file exists. Each page gets the real bookId as its
	 * id.
	 */
	public static PageList getPageList(BookPageListener bpl, String bookId,
			BookConfig config, float width, float height)
			throws IllegalStateException, IOException {
		PageList pList = new PageList();
		String bookDir = new StringBuilder()
				.append(EnvironmentShare.getBookPath(bookId))
				.append(EnvironmentShare.BOOKS_PAGE).toString();
		// The second path is checked again below, so if BOOKS_PAGE exists this reassignment is
		// skipped and that file is used.
		if (!FileUtils.checkFileExists(bookDir))
			bookDir = new StringBuilder()
					.append(EnvironmentShare.getBookPath(bookId))
					.append(EnvironmentShare.BOOKS_PAGE2).toString();
		if (!FileUtils.checkFileExists(bookDir))
			pList = null;
		else {
			FileInputStream bookStream = FileUtils
					.readDirectoryFileInputStream(bookDir);
			PListXMLParser parser = new PListXMLParser();
			PListXMLHandler handler = new PListXMLHandler();
			parser.setHandler(handler);
			try {
				parser.parse(bookStream);
			} finally {
				bookStream.close();
			}
			PList list = ((PListXMLHandler) parser.getHandler()).getPlist();
			Array plistarray = (Array) list.getRootElement();
			// Starting at 1 means the first array entry never becomes a page, but indices still
			// follow the array; for example, a five-entry array yields pages indexed 1 to 4.
			for (int i = 1; i < plistarray.size(); i++) {
				Dict dict = (Dict) plistarray.get(i);
				Page page = getPage(bpl, width, height, bookId, i, dict, config);
				if (page != null) {
					pList.addPage(page);
				}
			}
		}
		return pList;
	}

	/**
	 * Asset variant of the single-book loader. It tries "book" plus each of the three page
	 * constants in order, using the constants untrimmed, and returns null when no asset stream
	 * opens.
	 */
	public static PageList getPageListSingleAsset(Context context,
			BookPageListener bpl, BookConfig config, float width, float height)
			throws IllegalStateException, IOException {
		PageList pList = new PageList();
		String bookDir = "book" + EnvironmentShare.BOOKS_PAGE;
		InputStream bookStream = FileUtils.getAssetByName(context, bookDir);
		if (bookStream == null) {
			bookDir = "book" + EnvironmentShare.BOOKS_PAGE2;
			bookStream = FileUtils.getAssetByName(context, bookDir);
		}
		if (bookStream == null) {
			bookDir = "book" + EnvironmentShare.BOOKS_PAGE3;
			bookStream = FileUtils.getAssetByName(context, bookDir);
		}
		if (bookStream == null)
			pList = null;
		else {
			PListXMLParser parser = new PListXMLParser();
			PListXMLHandler handler = new PListXMLHandler();
			parser.setHandler(handler);
			try {
				parser.parse(bookStream);
			} finally {
				bookStream.close();
			}
			PList list = ((PListXMLHandler) parser.getHandler()).getPlist();
			Array plistarray = (Array) list.getRootElement();
			// Like getPageList, this skips entry 0, and like getPageListSingle it passes the fixed
			// id "0" to every page.
			for (int i = 1; i < plistarray.size(); i++) {
				Dict dict = (Dict) plistarray.get(i);
				Page page = getPage(bpl, width, height, "0", i, dict, config);
				if (page != null) {
					pList.addPage(page);
				}
			}
		}
		return pList;
	}

	/**
	 * Picks the Page subclass by exact, case-sensitive match on the dictionary's "type" string.
	 * Every branch then sets the same six things: config, type, index, size, id and listener. Any
	 * unmatched type falls through to ATUnKnowPage, so the method returns a page for every
	 * dictionary. ATPDFPage is the only branch that sets the page size before setPageConfig; all
	 * other branches call setPageConfig first.
	 */
	private static Page getPage(BookPageListener bpl, float width,
			float height, String bookId, int pageIndex, Dict dict,
			BookConfig config) {
		Page page = null;
		String type = dict.getConfiguration("type").getValue();
		if ("ATImageTextPage".equals(type)) {
			page = new ATImageTextPage();
			page.setPageConfig(dict, config);
			// A literal is passed here instead of the type variable, but it equals the matched
			// value, so the stored type is the same.
			page.setPageType("ATImageTextPage");
			page.setPageIndex(pageIndex);
			page.setPageId(bookId);
			page.setPageSize(width, height);
			page.setBookPageListener(bpl);
		} else if ("ATEndPage".equals(type)) {
			page = new ATEndPage();
			page.setPageConfig(dict, config);
			page.setPageType(type);
			page.setPageIndex(pageIndex);
			page.setPageSize(width, height);
			page.setPageId(bookId);
			page.setBookPageListener(bpl);
		} else if ("ATSettingPage".equals(type)) {
			page = new ATSettingPage();
			page.setPageConfig(dict, config);
			page.setPageType(type);
			page.setPageSize(width, height);
			page.setPageIndex(pageIndex);
			page.setPageId(bookId);
			page.setBookPageListener(bpl);
		} else if ("ATMotherKnowPage".equals(type)) {
			page = new ATMotherKnowPage();
			page.setPageConfig(dict, config);
			page.setPageSize(width, height);
			page.setPageType(type);
			page.setPageIndex(pageIndex);
			page.setPageId(bookId);
			page.setBookPageListener(bpl);
		} else if ("ATIReadingIdiomPage".equals(type)) {
			page = new ATIReadingIdiomPage();
			page.setPageConfig(dict, config);
			page.setPageType(type);
			page.setPageSize(width, height);
			page.setPageIndex(pageIndex);
			page.setPageId(bookId);
			page.setBookPageListener(bpl);
		} else if ("ATIReadingIdiomOfCharPage".equals(type)) {
			page = new ATIReadingIdiomOfCharPage();
			page.setPageConfig(dict, config);
			page.setPageSize(width, height);
			page.setPageType(type);
			page.setPageIndex(pageIndex);
			page.setPageId(bookId);
			page.setBookPageListener(bpl);
		} else if ("ATWebPage".equals(type)) {
			page = new ATWebPage();
			page.setPageConfig(dict, config);
			page.setPageType(type);
			page.setPageSize(width, height);
			page.setPageIndex(pageIndex);
			page.setPageId(bookId);
			page.setBookPageListener(bpl);
		} else if ("ATPDFPage".equals(type)) {
			page = new ATPDFPage();
			page.setPageSize(width, height);
			page.setPageConfig(dict, config);
			page.setPageType(type);
			page.setPageIndex(pageIndex);
			page.setPageId(bookId);
			page.setBookPageListener(bpl);
		} else if ("ATGoodHabitsPage".equals(type)) {
			 page=new ATGoodHabitsPage();
			 page.setPageConfig(dict, config);
			 page.setPageType(type);
			 page.setPageSize(width, height);
			 page.setPageIndex(pageIndex);
			 page.setPageId(bookId);
			 page.setBookPageListener(bpl);
		}else if ("ATWeaveStoriesPage".equals(type)) {
			 page=new ATWeaveStoriesPage();
			 page.setPageConfig(dict, config);
			 page.setPageSize(width, height);
			 page.setPageType(type);
			 page.setPageIndex(pageIndex);
			 page.setPageId(bookId);
			 page.setBookPageListener(bpl);
		}else if ("ATWSPuzzlePage".equals(type)) {
			 page=new ATWSPuzzlePage();
			 page.setPageConfig(dict, config);
			 page.setPageType(type);
			 page.setPageSize(width, height);
			 page.setPageIndex(pageIndex);
			 page.setPageId(bookId);
			 page.setBookPageListener(bpl);
		}else if ("ATFindYePage".equals(type)) {
			 page=new ATFindYePage();
			 page.setPageConfig(dict, config);
			 page.setPageType(type);
			 page.setPageSize(width, height);
			 page.setPageIndex(pageIndex);
			 page.setBookPageListener(bpl);
			 page.setPageId(bookId);
		}else if ("ATWSCollectionPage".equals(type)) {
			 page=new ATWSCollectionPage();
			 page.setPageConfig(dict, config);
			 page.setPageType(type);
			 page.setPageSize(width, height);
			 page.setPageIndex(pageIndex);
			 page.setPageId(bookId);
			 page.setBookPageListener(bpl);
		}else if ("ATComicPage".equals(type)) {
			 page=new ATComicPage();
			 page.setPageConfig(dict, config);
			 page.setPageType(type);
			 page.setPageSize(width, height);
			 page.setPageIndex(pageIndex);
			 page.setPageId(bookId);
			 page.setBookPageListener(bpl);
		}
		else if ("ATTextPage".equals(type)) {
			page = new ATTextPage();
			page.setPageConfig(dict, config);
			page.setPageType(type);
			page.setBookPageListener(bpl);
			page.setPageSize(width, height);
			page.setPageIndex(pageIndex);
			page.setPageId(bookId);
		}
		else if("ATXueWawaView".equals(type)){
			page=new ATXueWawaView();
			page.setPageConfig(dict, config);
			page.setPageSize(width, height);
			page.setPageType(type);
			page.setBookPageListener(bpl);
			page.setPageIndex(pageIndex);
			page.setPageId(bookId);
		}else if("ATToyaPage".equals(type)){
			page=new ATToyaPage();
			page.setPageConfig(dict, config);
			page.setPageSize(width, height);
			page.setPageType(type);
			page.setPageIndex(pageIndex);
			page.setBookPageListener(bpl);
			page.setPageId(bookId);
		}else if("ATCatalogPage".equals(type)){
			page=new ATCatalogPage();
			page.setPageConfig(dict, config);
			page.setPageSize(width, height);
			page.setPageType(type);
			page.setPageIndex(pageIndex);
			page.setBookPageListener(bpl);
			page.setPageId(bookId);
		}else if("ATWhyPage".equals(type)){
			page=new ATWhyPage();
			page.setPageConfig(dict, config);
			page.setPageType(type);
			page.setPageSize(width, height);
			page.setPageIndex(pageIndex);
			page.setBookPageListener(bpl);
			page.setPageId(bookId);
		} else if ("ATNewEndPage".equals(type)) {
			page = new ATNewEndPage();
			page.setPageConfig(dict, config);
			page.setPageType(type);
			page.setBookPageListener(bpl);
			page.setPageIndex(pageIndex);
			page.setPageSize(width, height);
			page.setPageId(bookId);
		} else if (Page.TYPE_ATNEWSTARTPAGE.equals(type)) {
			page = new ATNewStartPage();
			page.setPageConfig(dict, config);
			page.setPageType(type);
			page.setBookPageListener(bpl);
			page.setPageIndex(pageIndex);
			page.setPageSize(width, height);
			page.setPageId(bookId);
		}else if("ATCatalogPageEx".equals(type)){
			page=new ATCatalogPageEx();
			page.setPageConfig(dict, config);
			page.setPageType(type);
			page.setBookPageListener(bpl);
			page.setPageIndex(pageIndex);
			page.setPageSize(width, height);
			page.setPageId(bookId);
		}else if("ATDisneyTextPage".equals(type)){
			page=new ATDisneyTextPage();
			page.setPageConfig(dict, config);
			page.setPageType(type);
			page.setBookPageListener(bpl);
			page.setPageIndex(pageIndex);
			page.setPageSize(width, height);
			page.setPageId(bookId);
		}else if("ATPage".equals(type)){
			page=new ATPage();
			page.setPageConfig(dict, config);
			page.setPageType(type);
			page.setBookPageListener(bpl);
			page.setPageIndex(pageIndex);
			page.setPageSize(width, height);
			page.setPageId(bookId);
		} else {
			page = new ATUnKnowPage();
			page.setPageConfig(dict, config);
			page.setPageType(type);
			page.setBookPageListener(bpl);
			page.setPageIndex(pageIndex);
			page.setPageSize(width, height);
			page.setPageId(bookId);
		}
		return page;
	}
}

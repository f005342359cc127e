package zalbenor.net.downloadroid;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Helpers of the download library.
 */
public class Tools {

	public static final int NETTYPE_NONE = -1;
	public static final int NETTYPE_WIFI = 0;
	public static final int NETTYPE_NET = 2;
	/** A mobile connection through a WAP proxy; DownLoadThread then routes through the proxy. */
	public static final int NETTYPE_WAP = 3;

	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETTYPE_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			String apn = info.getExtraInfo();
			return apn != null && apn.toLowerCase().contains("wap") ? NETTYPE_WAP : NETTYPE_NET;
		}
		return NETTYPE_WIFI;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static int toInt(String str, int defValue) {
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	/**
	 * Makes the folder and an empty file of that name in it, and returns the file.
	 */
	public static File createFile(String folder, String name) {
		File dir = new File(folder);
		dir.mkdirs();
		File file = new File(dir, name);
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * The URL with spaces and non-ASCII characters percent-encoded as UTF-8; the rest is kept.
	 */
	public static String ENCODEDINGURL(String url) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i += Character.charCount(url.codePointAt(i))) {
			int c = url.codePointAt(i);
			if (c == ' ') {
				sb.append("%20");
			} else if (c > 127) {
				try {
					sb.append(URLEncoder.encode(new String(Character.toChars(c)), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}
}

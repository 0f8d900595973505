package app.asr;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AppInfoUtil {

	public static boolean isDebuggable(Context ctx)
	{
		boolean debuggable = false;

		try
		{
			ApplicationInfo appinfo = ctx.getApplicationInfo();
			// The flag is nonzero only when the manifest marks the app debuggable; any exception
			// leaves the result false.
			debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		}
		// debuggable variable will remain false
		catch (Exception e)
		{

		}

		return debuggable;
	}

	/**
	 * 获取Application Info
	 *
	 * @throws PackageManager.NameNotFoundException
	 */
	public static ApplicationInfo getAppInfo(Context con) throws PackageManager.NameNotFoundException {
		if (con == null) {
			// A null context returns null instead of throwing, so callers must check the result
			// before using it.
			return null;
		}
		return con.getPackageManager().getApplicationInfo(con.getPackageName(), PackageManager.GET_META_DATA);
	}

	/**
	 * 获取应用配置的MeataData数据
	 *
	 * @return 返回相应的值
	 */
	public static String getMetaDataString(Context con, String key) {
		String value = null;
		if (con != null) {
			try {
				ApplicationInfo ai = getAppInfo(con);
				// getInt yields 0 for a missing or non-int key, so an absent entry (or a manifest
				// without meta-data) comes back as "0"; null is returned only when the package
				// lookup fails.
				Integer temp = ai.metaData == null ? 0 : ai.metaData.getInt(key);
				value = Integer.toString(temp);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * 获取assets 文件内容
	 * <p>
	 * Ps:若文件不存在会报错
	 */
	public static String readAssetFile(Context context, String item) {
		String result = "";
		try {
			InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(item));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null)
				result += line;
			bufReader.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("tag", "获取失败：" + (e != null ? e.getMessage() : result));
			// A missing or unreadable asset returns null, while an empty file returns "".
			return null;
		}
	}
}

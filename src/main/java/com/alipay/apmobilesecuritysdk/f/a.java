/*
 * Stores and fetches string values encrypted with CryptoUtil.getKey(), grouped under a file key,
 * through two back ends. The two-argument read and the three-argument write use SystemConfigStore
 * text parsed as a JSON object. Both lock on the class, so they never run at once. The Context
 * overloads go through PreferenceStore with no lock. Each method does nothing when the file key or
 * key is blank, and swallows any Throwable; reads then return null.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.os.Environment;

import internal.security.device.module.common.storage.PreferenceStore;
import internal.security.device.module.common.storage.StorageUtil;
import internal.security.device.module.common.storage.SystemConfigStore;
import internal.security.device.module.common.util.StringUtil;
import internal.security.device.module.common.util.crypto.CryptoUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class a {
	/**
	 * Parses the stored text for filekey as JSON, takes the entry for key and decrypts it; stored
	 * {"k":"c"} with key "k" gives decrypt(c). A missing key makes getString throw, and the catch
	 * turns that into null, as it does for unparsable text or a failed decrypt.
	 */
	public static String a(String filekey, String key)
	{
		String ret;

		synchronized(a.class)
		{
			ret = null;
			if ((!StringUtil.isBlank(filekey)) && (!StringUtil.isBlank(key)))
			try {
				// Despite the variable name, the value read here is JSON text, handed straight to
				// the JSONObject constructor, not a path.
				String filepath = SystemConfigStore.read(filekey);
				if (StringUtil.isBlank(filepath))
				{
					ret = null;

					return ret;
				}

				JSONObject jsonObj = new JSONObject(filepath);
				String value = jsonObj.getString(key);
				if (StringUtil.isBlank(value))
				{
					ret = null;

					return ret;
				}

				ret = CryptoUtil.decrypt(CryptoUtil.getKey(), value);
			}
			catch (Throwable  localThrowable)
			{
				ret = null;
			}


			return ret;
		}
	}

	/**
	 * Returns without touching any store when filekey or key is blank, and swallows any failure
	 * during the merge or removal.
	 */
	public static void a(String filekey, String key, String value)
	{
		synchronized(a.class)
		{
			if ((StringUtil.isBlank(filekey)) || (StringUtil.isBlank(key)))
			{
				return;
			}

			try
			{
				String filepath = SystemConfigStore.read(filekey);

				JSONObject jsonObj = new JSONObject();
				if (StringUtil.isNotBlank(filepath))
					try {
						// Unparsable stored text is replaced by an empty object instead of ending
						// the method.
						jsonObj = new JSONObject(filepath);
					} catch (Exception e) {
						jsonObj = new JSONObject();
					}

				String encryValue = CryptoUtil.encrypt(CryptoUtil.getKey(), value);

				jsonObj.put(key, encryValue);

				jsonObj.toString();

				// the value is not written back: the system property and the external config file are removed
				try
				{
					System.clearProperty(filekey);
				}
				catch (Throwable localThrowable2) {
				}
				if (StorageUtil.isExternalAvailable())
				{
					String fileR = ".SystemConfig" + File.separator + filekey;
					try
					{
						if (StorageUtil.isExternalAvailable()) {
							File file = new File(Environment.getExternalStorageDirectory(), fileR);
							// Only a regular file is deleted; a directory at that path is left
							// alone.
							if ((file.exists()) && (file.isFile()))
								file.delete();
						}
					}
					catch (Exception localException3)
					{
					}
				}
			}
			catch (Throwable localThrowable1)
			{
			}
		}
	}

	public static void a(Context context, String filekey, String key, String value)
	{
		try
		{
			if ((StringUtil.isBlank(filekey)) || (StringUtil.isBlank(key)) || (context == null))
			{
				return;
			}

			String encryValue = CryptoUtil.encrypt(CryptoUtil.getKey(), value);

			Map<String, String> keyValue = new HashMap<>();
			keyValue.put(key, encryValue);

			// The single-entry map writes just this key into the preference file named filekey.
			PreferenceStore.putAll(context, filekey, keyValue);
		}
		catch (Throwable localThrowable)
		{
		}
	}

	public static String a(Context context, String filekey, String key)
	{
		String ret = null;
		if ((context == null) || (StringUtil.isBlank(filekey)) || (StringUtil.isBlank(key)))
		{
			return ret;
		}
		try
		{
			// The "" default makes a missing key read as blank, so the method returns null instead
			// of trying to decrypt.
			String filepath = PreferenceStore.getString(context, filekey, key, "");
			if (StringUtil.isBlank(filepath))
			{
				ret = null;

				return ret;
			}

			ret = CryptoUtil.decrypt(CryptoUtil.getKey(), filepath);
		}
		catch (Throwable localThrowable)
		{
		}

		return ret;
	}
}

/*
 * Caches interface replies as files in the application's cache directory. getFileName turns an
 * interface name and its parameters into a file name, and saveFile writes a JSON string there as
 * UTF-8.
 */
package com.evnotix.sellwineclient.dao.file;

import com.evnotix.sellwineclient.config.SinoApplication;
import com.evnotix.sellwineclient.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口数据的本地文件缓存
 */
public class FileLocalCache {

	/** 由接口名和参数得到缓存文件名 */
	public static String getFileName(String name, Map<String, Object> params) {
		// The TreeMap sorts keys, so the same parameters in any order give the same key: name list
		// with {b=2, a=1} becomes list{a=1, b=2} before hashing.
		String key = name + (params == null ? "" : new TreeMap<String, Object>(params).toString());
		return MD5Util.getMD5String(key);
	}

	public static void saveFile(String fileName, String json) throws IOException {
		// Depends on SinoApplication.onCreate having set the instance, and overwrites any existing
		// file with the same name.
		File file = new File(SinoApplication.getInstance().getCacheDir(), fileName);
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(json.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}

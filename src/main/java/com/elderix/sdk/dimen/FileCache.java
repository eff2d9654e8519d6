/*
 * Keeps text and JSON files under one cache directory, addressed by paths relative to it, plus one
 * subdirectory per network id. Writes go through validateAndStore, which records the write time in
 * an in-memory map keyed by full path. readTimestamp fills the same map lazily from the file, and
 * deleteFile drops the entry. A JSON read that throws deletes its file, so the next read returns
 * null. Lists are stored as one string joined by a separator.
 */
package com.elderix.sdk.dimen;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.elderix.sdk.net.FileUtil;
import com.elderix.sdk.net.Logger;

public final class FileCache {
	/**
	 * Maps a full path to its last-known time in milliseconds; a cached value is returned without
	 * touching the disk, so changes made outside this class are not seen.
	 */
	private Map<String, Long> timestamps = new HashMap<String, Long>();
	private String cacheDir;

	public FileCache(String cacheDir) {
		this.cacheDir = cacheDir;
	}

	public final boolean validate(String path, String hash) {
		// The hash argument is what gets written as the file content, under cacheDir plus path.
		return validateAndStore(getPath(path), hash);
	}

	/**
	 * Takes a full path, unlike validate. Writes the content; a failed write deletes the file, and
	 * a written one records the current time.
	 */
	public final boolean validateAndStore(String path, String hash) {
		if (store(path, hash)) {
			this.timestamps.put(path, System.currentTimeMillis());
			return true;
		} else {
			deleteFile(path);
			return false;
		}
	}

	/** Writes the content to the full path; false when it cannot be written. */
	public final boolean store(String fullPath, String content) {
		try {
			com.elderix.sdk.net.Checksums.writeText(fullPath, content);
			return true;
		} catch (Exception e) {
			Logger.logException(e);
			return false;
		}
	}

	public final long getTimestamp(String relativePath) {
		return readTimestamp(getPath(relativePath));
	}

	public final long readTimestamp(String fullPath) {
		if (this.timestamps.containsKey(fullPath)) {
			return this.timestamps.get(fullPath);
		} else {
			long timestamp = FileUtil.readTimestamp(fullPath);
			this.timestamps.put(fullPath, timestamp);
			return timestamp;
		}
	}

	public final String readString(String path) {
		return FileUtil.readString(getPath(path));
	}

	public final JSONObject readJson(String path) {
		try {
			String jsonString = FileUtil.readString(getPath(path));
			// Null or empty content returns null and keeps the file; only an exception while
			// reading or parsing removes it.
			if (jsonString != null && jsonString.length() > 0) {
				return new JSONObject(jsonString);
			}
		} catch (Exception e) {
			Logger.logException(e);
			remove(path);
		}
		return null;
	}

	public final JSONObject readNetworkJson(int networkId, String fileName) {
		String path = networkPath(networkId, fileName);
		try {
			String jsonString = FileUtil.readString(path);
			if (jsonString != null && jsonString.length() > 0) {
				return new JSONObject(jsonString);
			}
		} catch (Exception e) {
			Logger.logException(e);
			deleteFile(path);
		}
		return null;
	}

	public final boolean exists(String path) {
		return FileUtil.exists(getPath(path));
	}

	public final List<String> readList(String path) {
		List<String> result = new ArrayList<String>();
		String content = readString(path);
		if (content != null) {
			try {
				// The list from splitList comes from Arrays.asList and is fixed-size; copying it
				// into result gives callers a modifiable list, left empty on any failure.
				result.addAll(splitList(content));
			} catch (Exception e) {
			}
		}
		return result;
	}

	public final void remove(String relativePath) {
		deleteFile(getPath(relativePath));
	}

	private void deleteFile(String fullPath) {
		new File(fullPath).delete();
		this.timestamps.remove(fullPath);
	}

	private String getPath(String relativePath) {
		// Plain concatenation with no separator: cacheDir "/c/" and "a.json" give "/c/a.json", so
		// cacheDir must end with its own separator.
		return this.cacheDir + relativePath;
	}

	public final String networkPath(int networkId, String fileName) {
		// The directory is created as a side effect; networkId 7 and "f.json" give cacheDir +
		// "network_7/f.json".
		String dir = cacheDir + "network_" + networkId;
		File directory = new File(dir);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		return dir + "/" + fileName;
	}

	// Entries are stored joined by the "#!#%" separator.
	private static List<String> splitList(String listString) {
		List<String> result = new ArrayList<String>();
		if (listString != null) {
			try {
				if (listString.length() != 0) {
					// split takes a regex, but none of these characters is special; trailing empty
					// entries are dropped, so "a#!#%b#!#%" yields [a, b].
					result = Arrays.asList(listString.split("#!#%"));
				}
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
		return result;
	}
}

/*
 * Static helpers for a video cache: MD5 hex keys, directory listing, sizing and clearing, forcing
 * a modification time, copying and writing files, and adding or stripping the
 * CacheConst.CACHE_PROTOCOL prefix on URLs. getRealUrl undoes getCacheProtocolUrl, and the two URL
 * classifiers strip the prefix first so they judge the underlying URL. The gen* methods build
 * video and info paths from one cache directory plus a key. The storage check treats less than 80
 * MB of free external space as exhausted.
 */
package com.calbedor.tv.danmaku.ijk.media.player.cache;

import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.calbedor.tv.danmaku.ijk.media.player.pragma.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CacheUtils {

	/**
	 * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
	 * characters.
	 */
	public static String computeMD5(String input) {
		try {
			MessageDigest mdEnc = MessageDigest.getInstance("MD5");
			byte[] digest = mdEnc.digest(input.getBytes());
			return bytesToHexString(digest);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String bytesToHexString(byte[] bb) {
		StringBuffer sb = new StringBuffer();
		for (byte b : bb) {
			// "%02x" treats a byte as unsigned, so -1 becomes "ff" and 10 becomes "0a".
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	/**
	 * Keeps only plain files, skipping subdirectories, and orders them with
	 * LastModifiedComparator. An unreadable or missing dir gives an empty list.
	 */
	static List<File> getLruListFiles(File dir) {
		List<File> result = new LinkedList<File>();
		File[] files = dir.listFiles();
		if (files != null) {
			List<File> candidates = Arrays.asList(files);
			for (File file : candidates) {
				if (file.isFile()) {
					result.add(file);
				}
			}

			Collections.sort(result, new LastModifiedComparator());
		}

		return result;
	}

	/**
	 * Unlike getLruListFiles, returns null when dir is null, missing or unlistable, and otherwise
	 * includes subdirectories.
	 */
	static List<File> getListFiles(File dir) {
		List<File> result = null;
		if (dir != null && dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null) {
				result = Arrays.asList(files);
			}
		}
		return result;
	}

	/**
	 * Missing files are left untouched. If setLastModified fails, the file is rewritten in place
	 * so the filesystem updates the time itself.
	 */
	static void setLastModifiedNow(File file) throws IOException {
		if (file.exists()) {
			long newTime = System.currentTimeMillis(); //milliseconds
			boolean modifyTime = file.setLastModified(newTime);
			DebugLog.i(CacheConst.LOG_TAG, modifyTime ? "modify success" : "modify fail");
			if (!modifyTime) {
				DebugLog.i(CacheConst.LOG_TAG, "modify time fail, then modify file");
				modify(file);
			}
		}
	}

	/**
	 * Deletes everything inside fileDir, recursing into subdirectories, but keeps fileDir itself.
	 */
	static void clearFiles(File fileDir) {
		if (fileDir != null && fileDir.exists()) {
			if (fileDir != null && fileDir.isDirectory()) {
				File[] files = fileDir.listFiles();
				if (files != null && files.length > 0) {
					for (File file : files) {
						if (file.isFile()) {
							file.delete();
						} else if(file.isDirectory()) {
							clearFiles(file);
							// Runs after the recursive call, since a directory can only be deleted
							// once it is empty.
							file.delete();
						}
					}
				}
			}
		}
	}

	/**
	 * Reads the last byte and writes the same byte back, so the content stays the same while the
	 * modification time changes. The "rwd" mode writes content to storage synchronously.
	 */
	private static void modify(File file) throws IOException {
		long length = file.length();
		// An empty file has no last byte to rewrite, so it is deleted and created again.
		if (length == 0) {
			recreateZeroSizeFile(file);
		} else {
			RandomAccessFile rdf = new RandomAccessFile(file, "rwd");
			try {
				rdf.seek(length - 1);
				byte b = rdf.readByte();
				rdf.seek(length - 1);
				rdf.write(b);
			} finally {
				rdf.close();
			}
		}
	}

	private static void recreateZeroSizeFile(File file) throws IOException {
		// Throws if either the delete or the create fails.
		if (!file.delete() || !file.createNewFile()) {
			throw new IOException("Error recreate zero-size file " + file);
		}
	}

	/**
	 * get available memory size(bytes) of external storage(eg:sdcard etc.)
	 * 
	 * @return available size in bytes, 0 if there is no mounted external storage.
	 */
	public static long getExternalAvailableSize() {
		long availableSize = 0;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			// For example, 4096-byte blocks times 25600 free blocks gives 104857600 bytes.
			availableSize = blockSize * availCount;// Byte
		}
		return availableSize;
	}

	/**
	 * Adds up file lengths recursively through subdirectories. It returns 0 for an empty, missing
	 * or unlistable path.
	 */
	public static long getDirTotalSize(String cacheDir) {
		long size = 0;
		
		if (!TextUtils.isEmpty(cacheDir)) {
			File dir = new File(cacheDir);
			if (dir.exists()) {
				File[] list = dir.listFiles();
				if (list == null) {
					return size;
				}
				for (File file : list) {
					if (file.isFile()) {
						size += file.length();
					} else if(file.isDirectory()){
						size += getDirTotalSize(file.getAbsolutePath());
					}
				}
			}
		}
		
		return size;
	}

	public static boolean isCacheProtocolUrl(String videoPath) {
		if (!TextUtils.isEmpty(videoPath) && videoPath.startsWith(CacheConst.CACHE_PROTOCOL)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Prepends the protocol prefix to the path as it is. An empty path gives null.
	 */
	public static String getCacheProtocolUrl(String videoPath) {
		if (TextUtils.isEmpty(videoPath)) {
			return null;
		}
		StringBuilder stringBuilder = new StringBuilder(CacheConst.CACHE_PROTOCOL);
		stringBuilder.append(videoPath);
		return stringBuilder.toString();
	}
	
	public static boolean isSupportCacheResouce(String videoPath) {
		if (!TextUtils.isEmpty(videoPath)) {
			String realPath = videoPath;
			if (isCacheProtocolUrl(videoPath)) {
				realPath = getRealUrl(videoPath);
			}
			Uri uri = Uri.parse(realPath);
			String path = uri.getPath();
			String scheme = uri.getScheme();
			if (!TextUtils.isEmpty(scheme) && (scheme.equals("http") || scheme.equals("https")) && path.endsWith(".mp4")) {
				return true;
			}
		}
		return false;
	}
	

	/**
	 * A string with no scheme, such as "/sdcard/v.mp4", counts as local, as do file, content and
	 * android.resource URIs.
	 */
	public static boolean isLocalVideoResource(String videoPath) {
		if (!TextUtils.isEmpty(videoPath)) {
			String realPath = videoPath;
			if (isCacheProtocolUrl(videoPath)) {
				realPath = getRealUrl(videoPath);
			}
			Uri uri = Uri.parse(realPath);
			String scheme = uri.getScheme();
			if (TextUtils.isEmpty(scheme) || scheme.equals("file") || scheme.equals("content") || scheme.equals("android.resource")) {
				return true;
			}
		}
		
		return false;
	}
	
	public static String getRealUrl(String originalUrl) {
		if (!TextUtils.isEmpty(originalUrl) && isCacheProtocolUrl(originalUrl)) {
			// The prefix check above means index is 0 here, so the substring removes exactly the
			// prefix.
			int index = originalUrl.indexOf(CacheConst.CACHE_PROTOCOL);
			if (index != -1) {
				originalUrl = originalUrl.substring(index + CacheConst.CACHE_PROTOCOL.length());
			}
		}
		return originalUrl;
	}
	
	/**
	 * Returns false without touching the file when path or result is empty, and also when writing
	 * or closing fails.
	 */
	public static boolean writeLocalCacheInfo(String path, String result) {  
		boolean isSuccess = false;
		Writer writer = null;
		try {
			if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(result)) {
				writer = new FileWriter(new File(path));
				writer.write(result);
				isSuccess = true;
			}
		} catch(IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
					isSuccess = false;
				}
			}
		}
		return isSuccess;   
	}
	
	/**
	 * Copies in 2048-byte chunks and replaces any existing target. Returns false on empty paths,
	 * on an open or read failure, or when closing fails.
	 */
	public static boolean coptyFileTo(String sourcePath, String targetPath) {
		boolean isSuccess = false;
		if (!TextUtils.isEmpty(sourcePath) && !TextUtils.isEmpty(targetPath)) {
			File sourceFile = new File(sourcePath);
			File targetFile = new File(targetPath);
			FileInputStream inputStream = null;
			FileOutputStream outputStream = null;
			
			try {
				inputStream  = new FileInputStream(sourceFile);
				outputStream = new FileOutputStream(targetFile);
				
				byte[] buffer = new byte[1024*2];
				int len;
				while ((len = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, len);
				}
				isSuccess = true;
			} catch(FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					isSuccess = false;
				}
			}
		}
		return isSuccess;
	}
    
	public static String getLineSeparator() {
		return System.getProperty("line.separator");
	}
	
	/**
	 * The directory and the CacheConst suffix are joined by plain concatenation, so any separator
	 * has to come from the strings themselves.
	 */
	public static String genCacheVideoDir(String cacheDir) {
		return TextUtils.isEmpty(cacheDir) ? null : cacheDir + CacheConst.CACHE_FILE_DIR_LAST_PART;
	}
	
	/**
	 * Returns null if either argument is empty. Otherwise the key is appended directly to the
	 * video directory.
	 */
	public static String genCacheVideoAbsolutePath(String cacheDir, String cacheKey) {
		if (TextUtils.isEmpty(cacheDir) || TextUtils.isEmpty(cacheKey)) {
			return null;
		}
		
		String videoDir = genCacheVideoDir(cacheDir);
		return TextUtils.isEmpty(videoDir) ? null : videoDir + cacheKey;
	}
	
	public static String genCacheInfoDir(String cacheDir) {
		return TextUtils.isEmpty(cacheDir) ? null : cacheDir + CacheConst.CACHE_INFO_DIR_LAST_PART;
	}
	
	/**
	 * Works like genCacheVideoAbsolutePath but under the info directory.
	 */
	public static String genCacheInfoAbsolutePath(String cacheDir, String cacheKey) {
		if (TextUtils.isEmpty(cacheDir) || TextUtils.isEmpty(cacheKey)) {
			return null;
		}
		
		String infoDir = genCacheInfoDir(cacheDir);
		return TextUtils.isEmpty(infoDir) ? null : infoDir + cacheKey;
	}
	
	/**
	 * 83886080 is 80 × 1024 × 1024. This also returns true when no external storage is mounted,
	 * because the available size is then 0.
	 */
	public static boolean isExternalStorageSpaceExhausted() {
		// 80 MB
		return getExternalAvailableSize() < 83886080L;
	}
}

/*
 * Static helpers for files. They create files and directories by path, copy, test and delete
 * files, and write streams or strings to disk. They also read files, app-private files and assets
 * into streams, bytes or strings, find a locally cached image for a URL, download text, measure a
 * file and Base64-encode a bitmap. Many methods catch I/O exceptions, print the trace and return
 * null, false, 0 or a partial result instead of throwing, so callers must check what they get. The
 * writers go through createFile or createSDFile, which create a file only when it is absent.
 */
package com.calbedor.main.article.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.utils.DiskUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringBufferInputStream;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * 文件操作辅助类，提供对assets目录，以及data/data/...目录下文件的写入，读取，判断是否存在于删除。
 * 对文件的操作注意一下捕获异常, 要不然会崩溃的哦~~~
 *
 */
public class FileUtil {

	/**
	 * Buffer size in bytes for each read in writeFileFromInput.
	 */
	private static final int FILESIZE = 2048;

	/** SD卡的路径信息 */
	private static String SDPATH = Environment.getExternalStorageDirectory()
			+ "/";

	// 上次下载文件的时间戳
	private static long urlTimestamp = 0;

	/**
	 * 在sd卡上创建文件
	 *
	 * @param myfile
	 */
	public static File createSDFile(String myfile) throws IOException {

		File file = new File(myfile);

		// An existing file is returned untouched; if createNewFile fails, for example because the
		// parent directory is missing, the error is logged and the returned File may not exist.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
				LogUtil.d("error", "error");
				e.printStackTrace();
			}

		}
		return file;
	}

	/**
	 * 在sd卡上创建相应的目录
	 *
	 * @param dirName
	 * @return
	 */
	public static File createSDDir(String dirName) {
		File dir = new File(dirName);

		if (!dir.exists()) {
			try {
				// mkdirs creates every missing parent; its false result is ignored, so the File
				// comes back whether or not the directory exists.
				dir.mkdirs();
			} catch (Exception e) {

			}

		}
		return dir;
	}

	/**
	 * 复制文件
	 *
	 * @param oldPath
	 *            原始文件路径
	 * @param newPath
	 *            复制到的指定路径
	 * @throws Exception
	 */
	public static void copyFile(String oldPath, String newPath)
			throws Exception {
		int bytesum = 0;
		int byteread = 0;

		File oldfile = new File(oldPath);
		// A missing source is silently ignored: nothing is written and no exception is thrown.
		if (oldfile.exists()) { // 文件存在时
			InputStream inStream = new FileInputStream(oldPath); // 读入原文件
			FileOutputStream fs = null;
			try {
				// The destination is truncated, not appended to; if opening it fails, the finally
				// block still closes the input.
				fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1444];
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread; // 字节数 文件大小
					System.out.println(bytesum);
					fs.write(buffer, 0, byteread);
				}
			} finally {
				// The nested finally closes the output even when closing the input throws.
				try {
					inStream.close();
				} finally {
					if (fs != null) {
						fs.close();
					}
				}
			}
		}
	}

	/**
	 * 判断文件是否存在
	 *
	 * @param fileName
	 *            文件名称
	 * @return
	 */
	public static boolean isFileExistNOSDCardPath(String fileName) {
		File file = new File(fileName);

		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 删除文件
	 *
	 * @param fileName
	 * @return
	 */
	public static boolean removeFileNoSDCardPath(String fileName) {
		File file = new File(fileName);
		return file.delete();
	}

	/**
	 * 在指定路径上创建文件
	 *
	 * @param myfile
	 *        要创建文件的路径
	 * @return
	 */
	public static File createFile(String myfile) throws IOException {
		File file = new File(myfile);
		// Same behaviour as createSDFile: existing files are kept and creation errors are only
		// logged.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
				LogUtil.d("error", "error");
				e.printStackTrace();
			}
		}
		return file;
	}



	/**
	 * 把一个流写到一个文件中
	 * @param fileName 文件名字，包含绝对路径
	 * @param input 输入流
	 * @return      文件描述符
	 */
	public static File writeFileFromInput(String fileName, InputStream input) {
   	 File file = null;
   	 OutputStream output = null;
   	 try {
   		 // createFile keeps an existing file, but FileOutputStream then truncates it, so its
   		 // content is replaced.
   		 file = createFile(fileName);
   		 output = new FileOutputStream(file);
   		 byte buffer[] = new byte[FILESIZE];
   		 int length = -1;
   		 // The loop ends on a read returning 0 or -1; input is not closed here, so its owner must
   		 // close it.
   		 while ((length = input.read(buffer)) > 0) {
   			 output.write(buffer, 0, length);
   		 }
   		 output.flush();
   	 } catch (Exception e) {
   		 // On failure the partial file is deleted, but the same File object is still returned, so
   		 // callers should check exists().
   		 if (file != null && file.exists()) {
			 file.delete();
		 }
   		 e.printStackTrace();
   	 } finally {
   		 try {
   			 if (output != null) {
					 output.close();
				 }
   		 } catch (IOException e) {
   			 e.printStackTrace();
   		 }
   	 }

   	 return file;
	}

	/**
	 * 获取指定路径文件的输入流
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static InputStream getFileInputStream(Context context, String fileName) {
		InputStream input = null;
		try {

			File file = new File(fileName);
			// A missing file yields null after the trace is printed.
			input = new FileInputStream(file);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return input;
	}


	/**
	 * 获取data/data/...目录下的文件流
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static InputStream getFileInputStreamFromSD(Context context, String fileName) {

		InputStream input = null;
		try {
			// openFileInput resolves a bare name in the app's private files directory, not a path;
			// a missing file yields null.
			input = context.openFileInput(fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return input;
	}

	/**
	 * 将string写到sd卡的指定文件中
	 *
	 * @param path
	 * @param fileName
	 * @param input
	 */
	public static void write2SDFromString(String path, String fileName, String input) {
		FileOutputStream fileOutputStream = null;
		try {
			createSDDir(path);
			File file = createSDFile(path + fileName);
			// Append mode: each call adds to the end of an existing file. path and fileName are
			// joined without a separator, so path must end with one.
			fileOutputStream = new FileOutputStream(file, true);

			fileOutputStream.write(input.getBytes());
			fileOutputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据图片的地址获取本地缓存的文件
	 * @param url
	 * @return
	 */
	public static File getBitmapFile(String url){
		File file = null;
		if(TextUtils.isEmpty(url)){
			return file;
		}
		// The lookup order is the image loader's disk cache keyed by URL, then cacheDir/url, then
		// cacheDir/last path segment with a temporary extension; null is returned if none exists.
		file = ImageLoader.getInstance().getDiskCache().get(url);
		if(file != null && file.exists()){
			return file;
		}

		File saveDir = DiskUtil.SaveDir.getSDCARDVcloudImg();
		// A null save directory gives an empty cacheDir, which skips both local lookups.
		String cacheDir = saveDir == null ? "" : saveDir.getPath();
		if(!TextUtils.isEmpty(cacheDir)){
			file = new File(cacheDir + "/" + url);
		}
		if(file != null && file.exists()){
			return file;
		}

		String filename = url.substring(url.lastIndexOf('/') + 1);
		filename = filename.replace(".jpg", ".tmp");
		filename = filename.replace(".png", ".pngtmp");
		filename = filename.replace(".gif", ".giftmp");
		if(!TextUtils.isEmpty(cacheDir)){
			file = new File(cacheDir + "/" + filename);
		}
		if(file != null && file.exists()){
			return file;
		}
		return null;
	}

	/**
	 * 从assets中获取文件数据
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static byte[] readFileFromAssets(Context context, String fileName) {

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		// 获取输入流
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(fileName);
			int tempchar;
			// The asset is read one byte at a time; on open or read failure the bytes gathered so
			// far are returned, an empty array if open failed.
			while( (tempchar = inputStream.read()) != -1){
				byteArrayOutputStream.write(tempchar);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(inputStream != null) {
					byteArrayOutputStream.close();
					inputStream.close();
				}
			} catch (IOException e) {
			}
		}
		return byteArrayOutputStream.toByteArray();

	}

	/**
	 * 判断css或者js文件是否存在。
	 * @param context 上下文信息
	 * @param fileName 要查找的文件名
	 * @return 文件存在返回true, 否则返回false
	 */
	public static boolean isCssOrJsFileExist(Context context, String fileName) {
		// The name is resolved relative to the app's cache directory, as in removeCssOrJs.
		return isFileExistNOSDCardPath(context.getCacheDir().getAbsolutePath() + File.separator + fileName);
	}

	/**
	 * 删除缓存目录下的文件
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static boolean removeCssOrJs(Context context, String fileName) {
		return removeFileNoSDCardPath(context.getCacheDir().getAbsolutePath() + File.separator + fileName);
	}

	/**
	 * 创建文件并把内容写到文件中
	 * @param content  文件内容
	 * @param filePath 文件路径
	 * @return
	 */
	public static File createFile(String content, String filePath) {
		// Content is encoded with the platform default charset; the result follows
		// writeFileFromInput, so a failed write still returns a File that may no longer exist.
		InputStream inputStream = new ByteArrayInputStream(content.getBytes());
		return writeFileFromInput(filePath, inputStream);
	}

	/**
	 * 判断文件是否存在
	 * @param filePath 文件路径
	 * @return true代表文件存在，否则文件不存在。
	 */
	public static boolean isFileExist(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}

	/**
	 * 删除文件
	 * @param filePath 文件路径
	 * @return
	 */
	public static boolean deleteFile(String filePath) {
		File file = new File(filePath);
		return file.delete();
	}

	/**
	 * 获取文件的内容
	 * @param filePath  文件名 包含绝对路径
	 * @return String
	 */
	public static String getFileContent(String filePath) throws IOException {
		InputStream input = getFileInputStream(null, filePath);
		try {
			// The finally closes the stream even when reading throws.
			return inputStream2String(input);
		} finally {
			if (input != null) {
				input.close();
			}
		}
	}

	/**
	 * 把流转成string
	 *
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static String inputStream2String(InputStream is) throws IOException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		int b;
		// Reads byte by byte to end of stream and decodes with the default charset; the stream is
		// left open for the caller.
		while ((b = is.read()) != -1) {
			baos.write(b);
		}
		return baos.toString();
	}

	/**
	 * 下载url指定的内容
	 * @param urlStr
	 * @return
	 */
	public static String download(String urlStr) {
		StringBuffer sb = new StringBuffer();
		BufferedReader buffer = null;
		try {
			URL urlobj = null;
			try {
				// A malformed URL makes the method return an empty string at once.
				urlobj = new URL(urlStr);
			} catch (Exception e1) {
				e1.printStackTrace();
				return sb.toString();
			}

				// fetched as the app's pictures are: under api.base from that server, original host kept
				InputStream in = new AHImageView.ApiBaseImageDownloader(PluginContext.getInstance().getContext()).getStream(urlStr, null);
				buffer = new BufferedReader(new UnicodeReader(in, Charset.defaultCharset().name()));
				String line;
				// readLine drops line terminators, so all lines are joined with no separator;
				// after an error, the text read so far is returned.
				while ((line = buffer.readLine()) != null) {
					sb.append(line);
				}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(buffer != null)
				buffer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}


		return sb.toString();
	}

	/**
     * 获取文件的大小
     *
     * @param f
     * @return
     */
	public static long getFileSizes(File f) {
		long size = 0;
		if (f.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(f);
				// available() is taken as the size; a missing file or an error gives 0.
				size = fis.available();
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				if(fis != null){
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return size;
	}

	/**
	 * This is an instance method, so a FileUtil object is needed, though it returns the shared
	 * static path.
	 */
	public String getSDPATH() {
		return SDPATH;
	}

	/**
	 * bitmap转成base64值
	 * @param bitmap
	 * @return
	 */
	public static  String bitmapToBase64(Bitmap bitmap) {

		String result = null;
		if (bitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The bitmap is always compressed as JPEG at quality 50 first; NO_WRAP keeps the
			// Base64 on one line, and a null bitmap gives null.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
			byte[] bitmapBytes = baos.toByteArray();
			if (bitmapBytes != null)
				Log.i("xxc", "bitmapToBase64: length=>" + bitmapBytes.length);
			result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);

		}
		return result;
	}

}

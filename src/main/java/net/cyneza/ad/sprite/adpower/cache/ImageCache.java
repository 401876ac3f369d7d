/*
 * Returns bitmaps by URL: it first decodes a cached file and, on a miss, downloads the image and
 * saves it so the next call reads it from disk. getCachedBitmap only reads the disk. Errors are
 * printed and surface as a null bitmap.
 */
package net.cyneza.ad.sprite.adpower.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

import net.cyneza.ad.sprite.adpower.common.BitmapIO;
import net.cyneza.ad.sprite.adpower.common.FileUtils;
import net.cyneza.ad.sprite.adpower.common.StringHasher;

/**
 * Two-level bitmap cache: a file in FileUtils.getCacheDir named by a hash of the URL, then a
 * network download.
 */
public class ImageCache {
	
	private static ImageCache instance = null;
	
	public static final synchronized ImageCache getInstance() {
		if(instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}
	
	private boolean saveBitmap(String url, Bitmap bitmap){
		//保存图片资源
		
		boolean success = false;
		if(bitmap != null){
			try{
				String strFileName = toCacheFileName(url);
				if(strFileName != null){
					File file = new File(FileUtils.getCacheDir().getPath() + "/" + strFileName);
					// The file is created first and BitmapIO.save then writes the bitmap to its
					// path.
					if(file.isFile() == false){
						file.createNewFile();						
					}
					success = BitmapIO.save(bitmap, file.getPath());
				}
			}catch(MalformedURLException murle){
				murle.printStackTrace();
			}catch(IOException ioe){
				ioe.printStackTrace();
			}
		}
		return success;
	}
	
	/**
	 * The URL is lowercased before hashing, so URLs that differ only in case share one file; a
	 * null or empty URL gives a null name, which callers treat as no cache entry.
	 */
	private String toCacheFileName(String url){
	
		String strFileName = null;
		if ((url==null) || (url.length()==0)) {
			return strFileName;
		}
		String urlLower = url.toLowerCase();
		strFileName = StringHasher.hash(urlLower) + ".dat";
		return strFileName; 
	}
	
	private Bitmap loadFromFile(String url) {
		//从文件读取图片资源
		
		Bitmap bitmap = null;
		try{
			String strFileName = toCacheFileName(url);
			if(strFileName != null){
				// decodeFile returns null for a missing or undecodable file, which sends getBitmap
				// on to the download.
				bitmap = BitmapFactory.decodeFile(FileUtils.getCacheDir().getPath() + "/" + strFileName);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return bitmap;
	}
	
	private Bitmap downloadBitmap(String url) {
		// 下载图片资源
		
	    Bitmap bitmap = null;
	    try{
	    	bitmap = BitmapIO.download(url);
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	 
	    return bitmap;
	}
	
	
	public Bitmap getBitmap(String url) {
		
		Bitmap bitmap = null;
		if ((url==null) || (url.length()<=0)) {
			return bitmap;
		}
		bitmap = loadFromFile(url);
		if(bitmap == null){
			bitmap = downloadBitmap(url);
			if(bitmap != null){
				// The save result is ignored; if saving fails, the bitmap is still returned and
				// the next call downloads again.
				saveBitmap(url, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * On a cache miss this returns null instead of downloading, so it never waits on the network.
	 */
	public Bitmap getCachedBitmap(String url) {
		Bitmap bitmap = null;
		if ((url==null) || (url.length()<=0)) {
			return bitmap;
		}
		bitmap = loadFromFile(url);
		return bitmap;
	}
	
}

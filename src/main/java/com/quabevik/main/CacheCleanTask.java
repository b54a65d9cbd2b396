/*
 * Deletes stale cached resource files in the background, at most once every seven days. The time
 * of each finished pass is written to the sysdata cache.
 */
package com.quabevik.main;

import android.os.AsyncTask;

import com.quabevik.loader.DeviceInfo;
import com.quabevik.loader.FileCache;

import java.io.File;

final class CacheCleanTask extends AsyncTask {
	
	private QuabevikBannerAd banner;
	
	private CacheCleanTask(QuabevikBannerAd banner) {
		this.banner = banner;
	}

	CacheCleanTask(QuabevikBannerAd banner, byte unused) {
		this(banner);
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return deleteExpiredCache();
	}
	
	private String deleteExpiredCache(){
		try{
			// 7天内已清理过则不再清理
			String lastClean = FileCache.getInstance().readText("sysdata", "delrescachelast");
			// 604800000 ms is seven days. A missing or empty timestamp always lets the clean run.
			if(lastClean!=null&&lastClean.length()>0&&(System.currentTimeMillis()-DeviceInfo.toLong(lastClean))<604800000L){
				return "";
			}
			//删除过期缓存
			for(File cFile:FileCache.getInstance().getCacheDir().listFiles()){
				if(cFile.isDirectory()){
					String dirName=cFile.getName();
					// 只处理数字命名的目录，跳过serverlog
					if(dirName.equals("serverlog")||!DeviceInfo.isNumeric(dirName)){
						continue;
					}
					File[] files=cFile.listFiles();
					if(files!=null)
						for(File f:files){		
							String fileName=f.getName();
							// 日志和json文件不清理
							if(fileName.startsWith("solutionlog_")
									||fileName.endsWith(".json")) {
								continue;
							}
							// A file is deleted once its age in ms is greater than cacheDays in
							// ms. For example, with cacheDays 3, a file changed 4 days ago goes
							// and one changed 2 days ago stays.
							long date=f.lastModified();
							// cacheDays is turned into ms in long arithmetic, for example 7 days
							// is 604800000.
							if((System.currentTimeMillis()-date)>banner.adbox.cacheDays*24L*3600*1000){
								FileCache.getInstance().deleteFile(f);
							}
						}
				}
			}
			// This write is reached only after the whole loop. Any exception skips it, so the next
			// run tries the clean again.
			FileCache.getInstance().writeText("sysdata", "delrescachelast", System.currentTimeMillis()+"");
		}catch (Exception e) {
		}
		// Null is returned after a pass or a failure, and an empty string when the clean is
		// skipped.
		return null;
	}
}

package net.cyneza.ad.sprite;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.widget.Toast;

import java.util.List;

import net.cyneza.ad.sprite.adpower.common.Logger;

public class MemoryCleaner {
	
	private Context context;
	private static final String logTag = "----->";
	
	public MemoryCleaner(Context context){
		this.context = context;
		boolean hasPermission = AppEnvUtils.hasPermission(context,
				"android.permission.RESTART_PACKAGES");
		if (hasPermission) {
			cleanMemory();
		} else {
			// 没权限
			Toast.makeText(
					context,
					"无法优化手机内存，缺少权限\n<uses-permission  android:name='android.permission.RESTART_PACKAGES'/>",
					Toast.LENGTH_LONG).show();
		}
	}
	private long getAvailableMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo outInfo = new MemoryInfo();
		am.getMemoryInfo(outInfo);
		return outInfo.availMem;
	}
	
	private String formatMemory(Long memory) {
		String suffix = "B";
		int temp = (int) (memory / 1024l);
		if (temp >= 1024) {
			temp = (int) (memory / (1024 * 1024l));
			suffix = "MB";
		} else if (temp > 0) {
			temp = (int) (memory / 1024l);
			suffix = "KB";
		}else{
			temp = (int) memory.longValue();
		}
		
		return "" + temp + suffix;
	
	}
	
	private void cleanMemory () {
		Long beforeLeftMemory =  getAvailableMemory(context);
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processesList = am.getRunningAppProcesses();
		int bigKill = 0;
		if(processesList != null){
			for (int i = 0; i < processesList.size(); i++) {
				RunningAppProcessInfo processInfo = processesList.get(i);  
				Logger.log(logTag, "pid："+processInfo.pid);
				Logger.log(logTag, "processName："+processInfo.processName);
				Logger.log(logTag, "importance："+processInfo.importance);
				//进程的重要程序： 值越小，越重要，框架设计开发定义
				if (processInfo.importance > RunningAppProcessInfo.IMPORTANCE_SERVICE) {  
					String[] pkNameList = processInfo.pkgList;  
					for (int j = 0; j < pkNameList.length; j++) {
						if(pkNameList[j].equals(context.getPackageName())){
							continue;
						}
						am.restartPackage(pkNameList[j]);
						bigKill++;
					}  
				}  
			}
			Long longLeftMemory = getAvailableMemory(context);
			longLeftMemory = Math.abs(longLeftMemory - beforeLeftMemory);
			Logger.log(logTag,"销毁"+bigKill+"个进程");
			if (bigKill != 0) {
				Toast.makeText(context,
						"米逗变身成功\n变走了"+bigKill+ "个进程，腾出了"
								+ formatMemory(longLeftMemory) + "内存空间",
						3000).show();
			}else{
				Toast.makeText(context,
						"米逗变身成功，手机性能已达最佳",
						3000).show();
			}
		}
	}
}

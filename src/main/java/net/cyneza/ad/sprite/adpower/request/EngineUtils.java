package net.cyneza.ad.sprite.adpower.request;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import net.cyneza.ad.sprite.adpower.InstallReceiver;

public class EngineUtils {

	public static boolean isPackageInstalled(Context ctx, String packageName) {
		try {
			ctx.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Watches the adding or replacing of packageName.
	 */
	public static void registerInstallReceiver(Context ctx, String packageName) {
		InstallReceiver receiver = new InstallReceiver();
		receiver.filterPackageName = packageName;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addDataScheme("package");
		ctx.registerReceiver(receiver, filter);
	}
}

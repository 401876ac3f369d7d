/*
 * Watches package broadcasts for the one app named by filterPackageName. A PACKAGE_ADDED for that
 * app goes to InstallTracker, which completes tracking and unregisters this receiver. A
 * PACKAGE_REPLACED only drops the app's pending entry and unregisters, and no install log is sent.
 */
package net.cyneza.ad.sprite.adpower;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.cyneza.ad.sprite.adpower.action.InstallTracker;
import net.cyneza.ad.sprite.adpower.common.AppContext;
import net.cyneza.ad.sprite.adpower.common.Logger;

public class InstallReceiver extends BroadcastReceiver {
    private static final String TAG = "----->";
    public String filterPackageName;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent==null){
            return;
        }
        // Package broadcasts carry a package:<name> URI, so the scheme-specific part is the
        // package name.
        String packageName = intent.getData().getSchemeSpecificPart();
        Logger.debug(TAG, "[InstallReceiver]onReceive() packageName=" + packageName);
        // While filterPackageName is null every broadcast is ignored. The comparison ignores case.
        if (filterPackageName!=null&&packageName.compareToIgnoreCase(filterPackageName)==0){
            Logger.debug(TAG, "[InstallReceiver]onReceive() action="+intent.getAction()+";filterPackageName=" + filterPackageName);
            if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
                InstallTracker.getInstance().onPackageAdded(this,context,intent);
            }
            else if ("android.intent.action.PACKAGE_REPLACED".equals(intent.getAction())) {
                if (AppContext.getInstance().pendingInstalls.containsKey(packageName)) {
                    AppContext.getInstance().pendingInstalls.remove(packageName);
                    context.unregisterReceiver(this);
                }
            }
        }
    }

}

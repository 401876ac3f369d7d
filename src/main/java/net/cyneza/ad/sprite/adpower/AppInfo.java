/*
 * Plain data holder for one app entry delivered through AppListCallback.onSuccess. Every field is
 * public and set directly.
 */
package net.cyneza.ad.sprite.adpower;

import android.graphics.Bitmap;

public class AppInfo {

	public String name;
	
	public String packageName;
	
	public String downloadUrl;
	
	public int version;
	
	public String summary;
	
	public String description;
	
	public String category;
	
	public String developer;

	public String iconUrl;
	
	public Bitmap icon;
	
	public String[] screenshots;

	public String getName() {
		return name;
	}
	
	
}

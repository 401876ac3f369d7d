package net.cyneza.ad.sprite.adpower.install;

/**
 * One download's install: what DownloadItem knows of it and what InstallTracker reports.
 */
public class InstallSession {

	public String appId;
	public String encodedAppId;
	public String packageName;
	public String appKey;
	public String appName;
	public String downloadUrl;
	public int fileSize;
	public String source;
	public String adParams;

	/**
	 * Names the session's files as DownloadRecord does: getId() + "_1.tmp" and getId() + "_2.info".
	 */
	public String getId() {
		return "cm" + packageName.hashCode() + "_" + appKey.hashCode();
	}
}

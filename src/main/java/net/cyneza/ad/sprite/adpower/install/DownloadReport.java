package net.cyneza.ad.sprite.adpower.install;

import java.io.File;
import java.util.Date;

/**
 * A downloaded package waiting for its install.
 */
public class DownloadReport {

	public InstallSession session;
	public File file;
	public Date startTime;
	public Date endTime;
}

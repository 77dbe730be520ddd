package com.hs.framework.directory.context;

import com.hs.framework.directory.config.OrgConfigData;

import java.io.File;

/**
 * The directory's folders, below the setting directory.basedir: the data folder
 * "<basedir>/data" (getBaseDir) and folders inside it (getPath). The index pages of the
 * communities lie in basedir itself, which is getBaseDir() without its last four characters.
 */
public class OrgFolder {

	public String getBaseDir() {
		return OrgConfigData.getProperty("directory.basedir") + File.separator + "data";
	}

	/**
	 * The folder subPath inside the data folder, created when missing. subPath ends with a
	 * separator, so a file name can be appended.
	 */
	public String getPath(String subPath) {
		String path = getBaseDir() + File.separator + subPath;
		new File(path).mkdirs();
		return path;
	}
}

package com.evsatia.rpc.support.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtils {

	/**
	 * The files directly in folder, by name; an empty list where the folder is missing or empty.
	 */
	public static List<File> getFiles(String folder) {
		List<File> files = new ArrayList<File>();
		File[] entries = new File(folder).listFiles(File::isFile);
		if (entries != null) {
			Arrays.sort(entries);
			files.addAll(Arrays.asList(entries));
		}
		return files;
	}
}

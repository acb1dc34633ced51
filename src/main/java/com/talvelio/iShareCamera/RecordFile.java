/*
 * One recorded video, named by its file, whose date is read from that file name.
 */
package com.talvelio.iShareCamera;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordFile {
	final VideoRecordActivity activity;
	
	public String fileName;

	public RecordFile(VideoRecordActivity activity, String fileName) {
		super();
		this.activity = activity;
		this.fileName = fileName;
	}

	public Date getRecordDate() {
		Date date;
		try {
			// The name without its extension is parsed as yyyy-MM-dd_HH_mm_ss; a name without a
			// dot, or one that does not parse, falls back to the current time.
			String baseName = this.fileName.substring(0, this.fileName.lastIndexOf("."));
			System.out.println(baseName);
			date = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").parse(baseName);
		}
		catch(Exception e) {
			e.printStackTrace();
			date = new Date();
		}

		return date;
	}
}

/*
 * Stores one string in a private file named save.data, which save overwrites and load reads back.
 * The tests write progress as level*67+33, then coins*13+200, then 0, joined by "|".
 */
package com.talmevio.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Keeps one line of text in the app's private storage.
 */
public class DataSave {
	private static final String FILE_NAME = "save.data";
	private Context mContext;

	public DataSave(Context context) {
		mContext = context;
	}

	public void save(String text) {
		try {
			// MODE_PRIVATE truncates the file, so each save replaces the last one rather than
			// adding to it.
			FileOutputStream out = mContext.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			// Failures, a null text included, are only printed; the caller is not told the save
			// failed.
			e.printStackTrace();
		}
	}

	public String load() {
		try {
			FileInputStream in = mContext.openFileInput(FILE_NAME);
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int len;
			// Reads in 512-byte chunks until read returns -1 at the end of the file.
			while ((len = in.read(buffer)) > 0) {
				data.write(buffer, 0, len);
			}
			in.close();
			return data.toString("UTF-8");
		} catch (Exception e) {
			// Null when the file does not exist yet or cannot be read, such as on a first start.
			return null;
		}
	}
}

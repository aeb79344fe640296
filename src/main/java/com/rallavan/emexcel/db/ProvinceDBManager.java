/*
 * Opens a bundled SQLite database, copying the raw city resource to the app's database path first
 * so SQLite can open it as a file. Call openDatabase before getDatabase, which returns null until
 * then, and closeDatabase when done.
 */
package com.rallavan.emexcel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rallavan.carservice.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 省市区数据库：首次打开时从res/raw/city复制到应用的数据库目录
 */
public class ProvinceDBManager {
	private Context context;
	private SQLiteDatabase database;

	public ProvinceDBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		File file = context.getDatabasePath("city.db");
		try {
			// The copy happens only when the file is missing, so an existing file is reused as is.
			// On an exception the stack trace is printed and the open below still runs.
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				InputStream is = context.getResources().openRawResource(R.raw.city);
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				// read returns -1 at the end of the stream, which ends the loop.
				for (int n; (n = is.read(buffer)) > 0;) {
					fos.write(buffer, 0, n);
				}
				fos.close();
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		database = SQLiteDatabase.openOrCreateDatabase(file, null);
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}
}

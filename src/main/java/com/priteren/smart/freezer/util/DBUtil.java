/*
 * Installs a bundled database file: importData copies the raw resource food_temper into the app's
 * database path, always when forced and otherwise only when no file by that name exists.
 */
package com.priteren.smart.freezer.util;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBUtil {
    public static final String DATABASE_FOOD_TEMPER_FILENAME = "food_temper.db";

    public static void importData(boolean isForcibly) {
        if (isForcibly) {
            copyDbFiles();
        } else {
            // A non-forced import keeps any file already there, so a changed bundled database
            // reaches an existing install only through a forced import.
            if (!isDbExist()) {
                copyDbFiles();
            }
        }
    }

    public static boolean isDbExist() {
        File dbFile = ApplicationEx.getInstance().getDatabasePath(DATABASE_FOOD_TEMPER_FILENAME);
        return new File(dbFile.getAbsolutePath()).exists();
    }


    public static void copyDbFiles() {
        File dbFile = ApplicationEx.getInstance().getDatabasePath(DATABASE_FOOD_TEMPER_FILENAME);
        try {
            if (!dbFile.getParentFile().exists()) {
                dbFile.getParentFile().mkdir(); // 判断存放数据库文件的目录是否存在，不存在就创建
            }
            if (!dbFile.exists()) {// 数据库文件不存在则先创建
                dbFile.createNewFile();
            }
            try (InputStream is = ApplicationEx.getInstance().getResources().openRawResource(R.raw.food_temper);   // 欲导入的数据库
                 FileOutputStream fos = new FileOutputStream(dbFile)) {
                // The buffer is sized by available() and written in one block; FileOutputStream
                // opened without append truncates the old contents first.
                byte[] bytes = new byte[is.available()];

                is.read(bytes);
                fos.write(bytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}

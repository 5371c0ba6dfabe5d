// Stand-in for XDroidBase's Kits helpers: only the file check the app calls.
package cn.droidlover.xdroidbase.kit;

import android.text.TextUtils;

public class Kits {
    public static class File {
        public static boolean isFileExist(String filePath) {
            return !TextUtils.isEmpty(filePath) && new java.io.File(filePath).isFile();
        }
    }
}

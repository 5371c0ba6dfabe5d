package com.fenbetia.talkypenlibrary.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class DecryptMp3 {
    static String mfilePath = getSDPath() + "/tmp/孙耀威&张敬轩《爱的故事上集》.hp3";
    static String mfileDecryptMp3Path = getSDPath() + "/tmp/爱的故事上集.mp3";
    /**
     * Decodes datalen bytes in place, one byte at a time: XOR with 0xa5, then rotate down by 0x55.
     * Each byte is decoded on its own, so chunks can be decoded separately and offset is not read.
     * Example: 0xc0 ^ 0xa5 = 0x65, minus 0x55 = 0x10. Always returns 0.
     */
    public static int ChompMp3FileDecode(byte[] decryptbuffer, int datalen, int offset)
    {
        int i;
        for(i = 0; i < datalen; i++)
        {
            decryptbuffer[i] = (byte) ((0xa5 ^ decryptbuffer[i]));
            // Java bytes are signed, so results from 0x80 to 0xff count as negative and take the
            // +0xab branch; the addition wraps modulo 256.
            if (decryptbuffer[i] < 0x55)
                decryptbuffer[i] += 0xab;
            else
                decryptbuffer[i] = (byte) (decryptbuffer[i] - 0x55);
        }
        return 0;
    }
    /**
     * Decodes the whole file at mfilePath into mfileDecryptMp3Path in one buffer. Errors are
     * printed, not thrown.
     */
    public static void testSDFile(String fileName, String message) {

        File mfile = new File(mfilePath);
        File mfileDecryptMp3 = new File(mfileDecryptMp3Path);
        try {
            FileInputStream fis = new FileInputStream(mfile);
            FileOutputStream fos = new FileOutputStream((mfileDecryptMp3));
            int len = fis.available();
            byte[] mp3data = new byte[len];
            fis.read(mp3data);
            ChompMp3FileDecode(mp3data, len, 0);
            fos.write(mp3data, 0, len);
            fis.close();
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns null when external storage is not mounted.
     */
    public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        }
        return sdDir == null ? null : sdDir.toString();
    }
}

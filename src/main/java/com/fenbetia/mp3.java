/*
 * Declares two native int-returning methods over byte arrays, implemented outside Java.
 */
package com.fenbetia;

public class mp3 {
    //解码初始化
    public native int fileinit(byte[] filepath, byte[] outpath);
    //解码接口
    public native int datadecode(byte[] mp3data, int mp3size, int type);
}

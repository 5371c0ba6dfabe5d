package com.dortevio.upen.model;

/**
 * 上传录音请求
 * filetype:mp3
 * filesize:999
 * duration:999
 * file:1.mp3
 * pcode:设备号
 * <p>
 * 返回： url
 */

public class UploadSoundModel {

    public String file;
    /**
     * Defaults to mp3; set it to match the format actually held in file.
     */
    public String filetype = "mp3";
    public long filesize;
    public int duration;
    public String pcode;
    public String userid;
}

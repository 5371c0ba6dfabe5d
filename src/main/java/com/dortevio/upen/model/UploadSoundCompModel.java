package com.dortevio.upen.model;

/**
 * 上传录音文件响应
 */

public class UploadSoundCompModel {
    /**
     * code : 200
     * message : 文件上传完成
     * url : 录音文件地址
     * createtime : 创建时间
     */

    public String code;
    public String message;
    /**
     * url is the stored recording's address; code is text such as "200".
     */
    public String url;
    public String createtime;

}

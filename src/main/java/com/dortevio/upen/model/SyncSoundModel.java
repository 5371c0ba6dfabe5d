package com.dortevio.upen.model;

import java.util.UUID;

/**
 * 获取音频请求
 * 请求服务参数:
 * unintid:目录ID--必填
 * tutid:2 (语文0，英文1 数学2，唐诗三百首3)
 * moduleType : 语文：0   数学：1  唐诗三百首：2
 */
public class SyncSoundModel {
    public String machine_no; //设备编号
    public String client_key = "YOUR_CLIENT_KEY"; //写死的
    public String rand = UUID.randomUUID().toString(); //随机UUID
    public String modelCode; //各标准服务编号

    public String unintid; /*目录ID*/
    public long tutid;

    /**
     * Chinese 0, math 1, poem 2; sent as a string.
     */
    public String moduleType;
}

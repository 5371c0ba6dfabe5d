/*
 * Holds eight string fields of a pass-through message, none of them numeric, all null until set.
 */
package com.dortevio.upen.model;

/**
 * @类 file：JpushModel
 * @描述：透传消息对象
 */
public class JpushModel {
    public String VCode;
    public String DeviceID;
    public String FileId;
    public String IMEI;// 设备imei
    public String Ex;
    public String T;
    public String DataType;
    public String Voice;
}

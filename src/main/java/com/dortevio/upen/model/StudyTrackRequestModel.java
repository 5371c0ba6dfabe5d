package com.dortevio.upen.model;

/**
 * 设置足迹请求JSON格式
 */
public class StudyTrackRequestModel {
    /*请求头添加token
    * pcode:非必填*/

    public String pcode = "";

}
/**响应
 * nodata:3290
 *
 * */

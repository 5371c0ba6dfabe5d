package com.dortevio.upen.model;

public class UnbindDeviceResponseModel {


    /**
     * code : 200
     * message : 操作成功
     * data : {"pcode":设备号}
     */

    public String code;
    public String message;
    /**
     * data holds only the device code pcode.
     */
    public DataBean data;

    public static class DataBean {
        /**
         * pcode : 设备号
         *
         */

        public String pcode;

    }
}

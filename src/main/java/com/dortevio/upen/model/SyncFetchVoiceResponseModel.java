package com.dortevio.upen.model;

/**服务更新：获取朗读标准音
 * status:1
 * value
 *     data
 *         catalogId: cId
 *         url: 标准音
 */

public class SyncFetchVoiceResponseModel {
    /**
     * status is an int here, while the sibling responses keep it as a String.
     */
    public int status;
    public FetchVoiceInfo value;

    public class FetchVoiceInfo{
        public FetchVoiceItem[] data;
    }

    public class FetchVoiceItem{
        public String catalogId;
        public String url;
    }
}

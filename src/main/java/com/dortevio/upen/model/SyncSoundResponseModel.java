package com.dortevio.upen.model;

/**服务更新：同步课堂 音频
 * status:1
 * unintid:目录ID
 * tutId:没有时为-1
 * audios
 *     indexNo: 序号1
 *     url: 有时没有 需要判断
 *     cId 或者 eId: id-Long--String
 */

//外层
public class SyncSoundResponseModel {
    public String status;
    public SyncSoundInfo value;

    public static class SyncSoundInfo{
        /**
         * -1 when the response has no tutId.
         */
        public long tutId;
        public String unintid;

        public SyncSoundItem[] audios;
    }
    //另一个类json数据
    public static class SyncSoundItem{

        /**
         * Either eId or cId carries the id; the unset one is empty or -1.
         */
        public String eId;
        public long cId;
        public int indexNo;
        public String url;
    }
}

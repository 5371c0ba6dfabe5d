package com.dortevio.upen.model;

/**服务更新：同步课堂 搜索语文
 * status:1
 * value
 *     total:总数
 *     modelType
 *     data
 *         indexNo: 序号1
 *         catalogId: cId
 *         catalogName: 课文名称
 *         tutId: 语文辅导册-tutId
 *         tutName: 语文辅导册
 */

public class SyncChinSearchResponseModel {
    public String status;
    public SyncChinSearchInfo value;

    public class SyncChinSearchInfo{
        public int total;
        public int modelType;
        /**
         * Bound from the dataArray key.
         */
        public SyncChinSearchItem[] dataArray;
    }

    public class SyncChinSearchItem{
        public int indexNo;
        /**
         * catalogId and tutId are long here, unlike the String ids in the math search.
         */
        public long catalogId;
        public String catalogName;
        public long tutId;
        public String tutName;
    }
}

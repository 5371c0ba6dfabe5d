package com.dortevio.upen.model;

/**服务更新：同步课堂 搜索数学
 * status:1
 * value
 *     total:总数
 *     modelType
 *     data
 *         indexNo: 序号1
 *         catalogId: bookid
 *         bookid:  -书籍名称
 *         catalogName:  -各章名称
 *         tutName: 科目名称
 */

public class SyncEngSearchResponseModel {
    public String status;
    public SyncEngSearchInfo value;

    public class SyncEngSearchInfo{
        public int total;
        public int modelType;
        /**
         * Bound from the dataArray key.
         */
        public SyncEngSearchItem[] dataArray;
    }

    public class SyncEngSearchItem{
        public int indexNo;
        /**
         * Ids here are strings, unlike the long ids of the Chinese search.
         */
        public String bookid;
        public String catalogId;
        public String catalogName;
        public String tutName;
    }
}

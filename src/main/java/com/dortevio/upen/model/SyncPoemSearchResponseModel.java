package com.dortevio.upen.model;

/**服务更新：同步课堂 搜索唐诗
 * status:1
 * value
 *     total:总数
 *     modelType
 *     data
 *         indexNo: 序号1
 *         id: cId
 *         title: 标题-诗人
 *         author：诗人名称
 *         displayTitle：显示名称
 *         soundUrl：解说
 */

public class SyncPoemSearchResponseModel {
    public String status;
    public SyncPoemSearchInfo value;

    public class SyncPoemSearchInfo{
        public int total;
        public int modelType;
        /**
         * Bound from the dataArray key.
         */
        public SyncPoemSearchItem[] dataArray;
    }

    public class SyncPoemSearchItem{
        public int indexNo;
        public long id;
        public String title;
        public String author;
        public String displayTitle;
        /**
         * Narration audio URL; a soundUrl key is what marks an item as a poem in the combined
         * search.
         */
        public String soundUrl;
    }
}

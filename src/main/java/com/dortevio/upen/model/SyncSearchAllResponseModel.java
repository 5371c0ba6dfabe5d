package com.dortevio.upen.model;

/**服务更新：同步课堂 搜索语文、数学
 status:1
 value
     total:总数
     modelType
     data
        catalogId: cId
        catalogName: 课文名称
        tutId: 语文辅导册-tutId
        tutName: 语文辅导册
 value
     total:总数
     modelType
     data
        catalogId:
        catalogName: 课文名称-各章名称
        indexNo: 序号1
        bookid: 书籍名称
        tutName: 科目名称
 */

public class SyncSearchAllResponseModel {
    public String status;
    /**
     * value is an array of info blocks here, unlike the other responses, which hold a single
     * object.
     */
    public SyncSearchAllInfo[] value;


    public static class SyncSearchAllInfo{
        public int total;
        public int modelType;
        //有时候data为集合或者对象结构、下面json解析要重写 避免这种问题，所以该data数据-
        // 建议写一个类里面包含总页数、当前页、总数、data(数组类)等数据
        public SyncSearchAllInfoItem[] dataArray;


    }
    //另一个类json数据
    public static class SyncSearchAllInfoItem{
        //语文
        public long chinCatalogId;
        /**
         * Per item only one prefixed group (chin, eng or p) is filled, chosen by the keys present;
         * the other groups keep their defaults.
         */
        public String chinCatalogName;
        public int chinIndexNo;
        public String chinTutName;
        public long chinTutId;

        /**
         * Module type constants are Chinese 0, math 1 and poem 2, matching moduleType in
         * SyncSoundModel.
         */
        public String chinModuleType = "0";

        //数学
        public String engCatalogId;
        public String engCatalogName;
        public int engIndexNo;
        public String engTutName;
        public String engBookid;
        public String engModuleType = "1";

        //唐诗
        public int pIndexNo;
        public long pId;
        public String pTitle;
        public String pAuthor;
        public String pDisplayTitle;
        public String pSoundUrl; //解说

        public String pModuleType = "2";

        //通用
        public String fileDownloadUrl;

        //***临时存储变量user
        public boolean itemSelectMark = false; //选择勾选去除
        public boolean isPlay = false; //点击播放的时判断是否播放

    }
}

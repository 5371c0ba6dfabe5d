package com.dortevio.upen.model;

/**服务更新：同步课堂 Detail响应
 * status:1
 * unit
 *     indexNo: 序号1
 *     name: 语文--表达与运用×
 *     url: 有时没有
 *     cId 或者 eId: id-Long--String
 *
 * tutId
 * moduleType
 *
 * pageno/当前页
 * totalCount : total/总数
 * pageCount : 总页--  tutId/moduleType要返回 不然获取为-1--（显示正在拼命加载） 数学02_0、不同时，页面显示！！重点
 * -------------------------------------------------------------------------
 * 服务进行了定制化处理<resp>root</resp>（非标准的REST服务 code:400-9999 model.modelName error) model:
 * 同步课堂-语文：data:[{unint},{unint}]:
 *         unint-indexNo：
 *               唐诗海-唐诗诵读:indexNo-indexNo
 *               唐诗海-唐诗名句:indexNo-indexNo-name-name
               另外service返回的id值为Long型，要注意解析字符串的时候要处理。
 * 同步课堂-数学(没有目录-1)：data:[{},{}]
 *
 */


//外层
public class SyncDetailResponseModel {
    public String status;
    public SyncDetailInfo value;

    //第二层
    public static class SyncDetailInfo{
        public long tutId; //服务id 书籍 数学02_0、不同时
        public int moduleType;
        public SyncUnit[] unints;

        public int pageno;
        public int pageCount;
        public int totalCount;
    }

    //第三层
    public static class SyncUnit{
        public String name;
        public String url;
        /**
         * A unit carries either a numeric cId or a string eId; the other stays -1 or empty.
         */
        public String eId;
        public long cId;
        public int indexNo;
    }


}

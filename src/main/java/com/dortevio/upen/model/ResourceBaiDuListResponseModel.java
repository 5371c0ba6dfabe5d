/*
 * Holds one parsed page of a track listing: code carries the result, and data holds the paging
 * counters beside an array of track entries.
 */
package com.dortevio.upen.model;

/**资源@百度下载目录返回json
 */
public class ResourceBaiDuListResponseModel {
    public String code;

    /*结构说明：
    data： pagesize：页面内容大小
           pageno：页码
           totalcount：总数量
           totalpage：页数
           list
               albumname：图集名称
               duration：时长
               episode：trace序号
               playcount：播放数
               tracename：trace名称
               img200：专辑图片200*125
               img400：专辑图片400*250
               img800：专辑图片800*500
    * */
    public BaiDuDetailInfo data;

    /**
     * Paging counters sit next to the list, so one response describes exactly one page.
     */
    public static class BaiDuDetailInfo{
        public BaiDuUnit[] list;
        public int pageno;
        public int pagesize;
        public int totalcount;
        public int totalpage;
    }

    /**
     * Every field is a String, including duration, episode and playcount, so numeric use needs
     * parsing first.
     */
    public static class BaiDuUnit{
        public String albumid; //图集ID
        public String albumname;
        public String duration;
        public String episode;
        public String img800;
        public String img400;
        public String img200;
        public String playcount;
        public String tracename;
        public String traceid; //traceID
    }
}

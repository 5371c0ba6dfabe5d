/*
 * Response holding a code and an array of playable file entries for a chosen directory.
 */
package com.dortevio.upen.model;

/*返回字符串json
* 动态
*
* PS:选择目录那获取数据
* */
public class ResourceZuchuangListResponseModel {
    public String code;
    public ResourceZuChuangInfo[] data;

    public static class ResourceZuChuangInfo{
        public String fileid;
        public String filetitle; //默认:fileid
        /**
         * Kept as a String, not a boolean.
         */
        public String iscollection; //0--1收藏数量，isshowbathchoose:false || true--异步回来再刷一次
        public String url; //默认:url
    }
}

package com.dortevio.upen.model;

public class QueryMonCatalogResponseModel {
    public String status;

    /**
     * catalog ：册别
     * id : cId
     * no : indexNo：序号1
     * name：册别名称
     * type: 等级1级 2级
     */
    public QueryMonCatalogInfo value;

    public class QueryMonCatalogInfo{
        public QueryMonCatalogItemInfo[] catalogs;
    }

    /**
     * One catalog entry; id is the cId value used by the other requests.
     */
    public class QueryMonCatalogItemInfo{
        public int id;
        public int no;
        /**
         * Level of this catalog entry, either 1 or 2.
         */
        public int type;
        public String name;
    }
}

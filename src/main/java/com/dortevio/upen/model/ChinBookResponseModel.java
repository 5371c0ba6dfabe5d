/*
 * Holds a status string and a value with the total, page count, page number and an array of books,
 * each naming subject, term, grade and edition as name and id pairs.
 */
package com.dortevio.upen.model;

public class ChinBookResponseModel {

    public String status;
    public ChinBookInfo value;

    public class ChinBookInfo {
        public String moduleType;
        public int totalCount;
        public int pageCount;
        public int pageno;
        public ChinBookItem[] books;

    }

    public class ChinBookItem {
        public String name;
        public BookInfo subject;
        public BookInfo term;
        public BookInfo grade;
        public BookInfo edition;
        public String coverurl;
        /**
         * tutorialid is a long, unlike the int ids in BookInfo; the nested classes are non-static.
         */
        public long tutorialid;

    }

    public class BookInfo {
        public String name;
        public int id;

    }
}

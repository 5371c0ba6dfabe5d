/*
 * Holds a code, a message and an array of entries, each with an id, a url, a name and two type
 * strings.
 */
package com.dortevio.upen.model;

public class BookCatalogResponseModel {
    public String code;
    public String message;
    public BookDownloadUnit[] data;

    public static class BookDownloadUnit {
        public String id;
        public String url;
        public String name;
        public String restype;
        public String sorttype;
    }
}

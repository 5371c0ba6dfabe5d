package com.dortevio.upen.model;

/**
 * Request body naming a book and two codes as plain strings.
 */
public class VideoUrlRequestModel {
    public String bookName;
    public String interactCode;
    public String coverCode;
}

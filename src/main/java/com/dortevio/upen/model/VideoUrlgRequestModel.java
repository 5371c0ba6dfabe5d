package com.dortevio.upen.model;

public class VideoUrlgRequestModel {
    public String bookName;
    public String interactCode;
    public String coverCode;
}

package com.dortevio.upen.model;

public class GetVedioRequestModel {
    public String bookName;
    public String interactCode;
    public String coverCode;
}

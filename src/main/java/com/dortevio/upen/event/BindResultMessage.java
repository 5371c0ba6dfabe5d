package com.dortevio.upen.event;

/**
 * Event carrying a pushed bind / Wi-Fi setup result code and its optional text.
 */
public class BindResultMessage {

    private int result;
    private String content;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

/*
 * Carries one text message; the no-argument constructor leaves message null.
 */
package com.dortevio.upen.event;

public class MessageEvent {

    public String message;

    public MessageEvent() {

    }

    public MessageEvent(String message) {
        this.message = message;
    }
}

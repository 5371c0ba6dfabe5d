/*
 * Carries two independent boolean flags, isUpDateDeviceList and ifUpDateHeadView, set together by
 * the constructor and then read or changed one at a time through getters and setters.
 */
package com.dortevio.upen.event;

public class GetDeviceListEvent{
    private boolean isUpDateDeviceList;

    public GetDeviceListEvent(boolean isUpDateDeviceList, boolean ifUpDateHeadView) {
        this.isUpDateDeviceList = isUpDateDeviceList;
        this.ifUpDateHeadView = ifUpDateHeadView;
    }

    public boolean isUpDateDeviceList() {
        return isUpDateDeviceList;
    }

    public void setUpDateDeviceList(boolean upDateDeviceList) {
        isUpDateDeviceList = upDateDeviceList;
    }

    public boolean isIfUpDateHeadView() {
        return ifUpDateHeadView;
    }

    public void setIfUpDateHeadView(boolean ifUpDateHeadView) {
        this.ifUpDateHeadView = ifUpDateHeadView;
    }

    /**
     * Declared after its accessors, but the constructor always assigns it before any getter runs.
     */
    private boolean ifUpDateHeadView;
}

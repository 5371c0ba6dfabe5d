package com.dortevio.upen.model;

import java.io.Serializable;

/**
 * Firmware version check of a pen, handed to FirmwareUpgradeActivity as extra "fu_data".
 */
public class VersionInfoResponseModel implements Serializable {
    public boolean IsNeedUpdate;
    public VersionInfo data;

    public static class VersionInfo implements Serializable {
        public String v8711;
        public String v8711new;
        public String v8711Desc;
        public String v8711Size;
    }
}

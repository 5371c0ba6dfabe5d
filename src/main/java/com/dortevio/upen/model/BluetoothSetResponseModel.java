package com.dortevio.upen.model;

/**
 * Has no fields, so parsing a reply into it keeps no data.
 */
public class BluetoothSetResponseModel {
}

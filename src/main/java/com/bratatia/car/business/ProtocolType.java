/*
 * Enumerates UI protocol events; UI_WXLOGINRESULT is its only constant.
 */
package com.bratatia.car.business;

public enum ProtocolType {
    UI_WXLOGINRESULT
}

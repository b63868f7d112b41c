/* Stand-in for Baidu Map SDK v3 InfoWindow: the app only declares a field of this type and never shows one. */
package com.baidu.mapapi.map;

public class InfoWindow {
}

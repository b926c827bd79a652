/*
 * Stand-in for the Baidu map SDK's Overlay base (not served).
 */
package com.baidu.mapapi.map;

public class Overlay {
}

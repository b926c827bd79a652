/*
 * Stand-in for the Baidu map SDK's engine manager (not served). The app only passes it along.
 */
package com.baidu.mapapi;

public class BMapManager {
}

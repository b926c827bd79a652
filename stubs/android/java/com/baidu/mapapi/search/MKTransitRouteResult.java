/*
 * Stand-in for the Baidu map SDK's search result MKTransitRouteResult (not served). The stand-in search
 * service has no results to give.
 */
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}

/*
 * Stand-in for Umeng social's SinaShareContent (com.umeng.socialize, not served).
 */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}

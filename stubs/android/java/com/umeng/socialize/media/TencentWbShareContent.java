/*
 * Stand-in for Umeng social's TencentWbShareContent (com.umeng.socialize, not served).
 */
package com.umeng.socialize.media;

public class TencentWbShareContent extends BaseShareContent {
}

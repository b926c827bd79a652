/*
 * Stand-in for Umeng social's QQShareContent (com.umeng.socialize, not served).
 */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}

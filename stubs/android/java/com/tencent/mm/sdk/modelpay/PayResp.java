/*
 * Stand-in for the WeChat SDK's pay answer (com.tencent.mm.sdk, not served).
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String prepayId;
}

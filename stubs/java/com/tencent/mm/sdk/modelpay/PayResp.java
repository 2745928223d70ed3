// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelpay.PayResp: WeChat's answer to a pay
// request (this stand-in only ever answers "user cancelled").
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}

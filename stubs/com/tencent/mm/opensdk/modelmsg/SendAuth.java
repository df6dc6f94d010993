// Stand-in for the WeChat SDK's sign-in request (SDK not served here): the fields WeChatPay sets.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class SendAuth {
    public static class Req extends BaseReq {
        public String scope, state;
    }
}

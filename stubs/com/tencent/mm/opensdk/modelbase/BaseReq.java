// Stand-in for the WeChat SDK's request base class (SDK not served here).
package com.tencent.mm.opensdk.modelbase;

/**
 * Has no transaction field or checkArgs, which the real SDK class has.
 */
public abstract class BaseReq {
}

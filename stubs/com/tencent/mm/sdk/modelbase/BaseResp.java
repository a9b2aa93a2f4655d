// Stand-in for the WeChat SDK's response base class (the SDK is not served by any registry).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	/** One of the ErrCode values. */
	public int errCode;

	/** One of the ConstantsAPI.COMMAND_* values. */
	public abstract int getType();
}

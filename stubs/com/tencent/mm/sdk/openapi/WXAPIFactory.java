// Stand-in for the WeChat SDK's WXAPIFactory (the SDK is not served by any registry): a pretend payment
// service that answers every payment request on the main thread, as cancelled by the user unless paid is set.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {

	/** When true, payments succeed (ERR_OK); otherwise they come back as ERR_USER_CANCEL. Only tests set it. */
	public static boolean paid;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi();
	}

	private static final class StandInApi implements IWXAPI {
		private final Handler mainHandler = new Handler(Looper.getMainLooper());
		private IWXAPIEventHandler handler;

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			this.handler = handler;
			return true;
		}

		/** Answers a PayReq through the remembered handler; other requests are not served. */
		@Override
		public boolean sendReq(BaseReq req) {
			final IWXAPIEventHandler target = handler;
			if (target == null || !(req instanceof PayReq)) {
				return false;
			}
			final PayResp resp = new PayResp();
			resp.errCode = paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					target.onResp(resp);
				}
			});
			return true;
		}
	}
}

/*
 * On any broadcast it receives, creates a WeChat API instance without an app id and then registers
 * the configured app id with WeChat.
 */
package gallarel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
	
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context,null);
		
		// 将应用的appId注册到微信
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
	}
}

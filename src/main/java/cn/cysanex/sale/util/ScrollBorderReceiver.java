/*
 * Relays two scroll-edge broadcast actions to a Handler: MSG_ON_TOP becomes a message with what
 * ON_TOP (0), MSG_ON_BOTTOM one with ON_BOTTOM (1); other actions are ignored.
 */
package cn.cysanex.sale.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class ScrollBorderReceiver extends BroadcastReceiver {

	private Handler	handler;

	public static final String	MSG_ON_BOTTOM	= "scroll.pos.bottom";

	public static final String	MSG_ON_TOP		= "scroll.pos.top";

	public static final int		ON_BOTTOM		= 1;

	public static final int		ON_TOP			= 0;

	public ScrollBorderReceiver(Handler h) {
		handler = h;
	}

	/**
	 * 根据广播动作向Handler发送滚动到顶部或底部的消息
	 * 
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		// getAction must be non-null or equals throws; the action strings differ, so at most one
		// message is sent per intent.
		if (intent.getAction().equals(MSG_ON_TOP)) {
			Message msg = Message.obtain();
			msg.what = ON_TOP;
			handler.sendMessage(msg);
		}
		if (intent.getAction().equals(MSG_ON_BOTTOM)) {
			Message msg = Message.obtain();
			msg.what = ON_BOTTOM;
			handler.sendMessage(msg);
		}
	}
}

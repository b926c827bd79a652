/*
 * Turns push messages into application events fired through App.fireEvent. recv(id, cmd, msg)
 * matches cmd against a fixed set of command codes. Most of them Base64-decode msg twice, parse it
 * as JSON and fire an event named after the command, while result is parsed without decoding and
 * also handed back to PushService.sendMsgResult. recv(body) strips spaces, Base64-decodes the
 * whole body once, reads its type field and fires an event with the parsed data field. Unknown
 * commands or types fire nothing, and any parse or decode failure is printed and swallowed.
 */
package cn.oblevio.shop.network.callback;

import android.util.Log;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.App;
import cn.oblevio.shop.service.PushService;
import cn.oblevio.shop.utils.LogUtils;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class PushDataCallBackDeal implements PushService.PushDataCallBack {

	@Override
	public void recv(String id, String cmd, String msg) {
		// The raw, still-encoded message is logged before any decoding.
		LogUtils.log("pushservie", id + " " + cmd + " " + msg);
		try {
			// A null cmd throws inside the try and is only printed.
			if (cmd.equals("C201")) {
				msg = decodePush(msg);
				Log.d("pushservice", "接收到的命令XML为： cmd=" + cmd + " msg=" + msg);
				App.fireEvent("ev_push_c201", new JSONObject(msg));
			} else if (cmd.equals("C202")) {
				msg = decodePush(msg);
				Log.d("pushservice", "接收到的命令XML为： cmd=" + cmd + " msg=" + msg);
				App.fireEvent("ev_push_c202", new JSONObject(msg));
			} else if (cmd.equals("C203")) {
				msg = decodePush(msg);
				Log.d("pushservice", "接收到的命令XML为： cmd=" + cmd + " msg=" + msg);
				App.fireEvent("ev_push_c203", new JSONObject(msg));
			} else if (cmd.equals("D201")) {
				msg = decodePush(msg);
				Log.d("pushservice", "接收到的命令XML为： cmd=" + cmd + " msg=" + msg);
				App.fireEvent("ev_push_d201", new JSONObject(msg));
			} else if (cmd.equals("D202")) {
				msg = decodePush(msg);
				Log.d("pushservice", "接收到的命令XML为： cmd=" + cmd + " msg=" + msg);
				App.fireEvent("ev_push_d202", new JSONObject(msg));
			} else if (cmd.equals("D203")) {
				msg = decodePush(msg);
				Log.d("pushservice", "接收到的命令XML为： cmd=" + cmd + " msg=" + msg);
				App.fireEvent("ev_push_d203", new JSONObject(msg));
			} else if (cmd.equals("D204")) {
				msg = decodePush(msg);
				Log.d("pushservice", "接收到的命令XML为： cmd=" + cmd + " msg=" + msg);
				App.fireEvent("ev_push_d204", new JSONObject(msg));
			} else if (cmd.equals("D205")) {
				msg = decodePush(msg);
				Log.d("pushservice", "接收到的命令XML为： cmd=" + cmd + " msg=" + msg);
				App.fireEvent("ev_push_d205", new JSONObject(msg));
			}else if (cmd.equals("U200")) {
				msg = decodePush(msg);
				Log.d("pushservice", "接收到的命令XML为： cmd=" + cmd + " msg=" + msg);
				App.fireEvent("ev_push_u200", new JSONObject(msg));
			} else if (cmd.equals("ASK02")) {
				msg = decodePush(msg);
				Log.d("pushservice", "接收到的命令XML为： cmd=" + cmd + " msg=" + msg);
				App.fireEvent("ev_push_ASK02", new JSONObject(msg));
			} else if (cmd.equals("CPAY01")) {
				msg = decodePush(msg);
				Log.d("pushservice", "接收到的命令XML为： cmd=" + cmd + " msg=" + msg);
				App.fireEvent("ev_push_CPAY01", new JSONObject(msg));
			} else if (cmd.equals("L001")) {
				msg = decodePush(msg);
				// L001 is not logged after decoding; msgLabel and head_img are read from the
				// decoded object and written back onto it before the event fires.
				JSONObject obj = new JSONObject(msg);
				JSONUtil.put(obj, "msgLabel", JSONUtil.getString(obj, "msgLabel"));
				JSONUtil.put(obj, "head_img", JSONUtil.getString(obj, "head_img"));

				App.fireEvent("ev_push_L001", obj);
			} else if (cmd.equals("CPAY03")) {
				msg = decodePush(msg);
				Log.d("pushservice", "接收到的命令XML为： cmd=" + cmd + " msg=" + msg);
				App.fireEvent("ev_push_CPAY03", new JSONObject(msg));
			} else if (cmd.equals("result")) {
				// Only result skips decodePush, and the same JSONObject goes to listeners and back
				// to the push service, a step skipped when no PushService instance exists.
				JSONObject jobj = new JSONObject(msg);
				App.fireEvent("ev_push_result", jobj);
				if (PushService.getInstance() != null) {
					PushService.getInstance().sendMsgResult(jobj);
				}

			}else if (cmd.equals("U300")) {
				msg = decodePush(msg);
				Log.d("pushservice", "接收到的命令XML为： cmd=" + cmd + " msg=" + msg);
				// U300 fires EV_PUSH_U200_QRCODE_SCAN rather than an ev_push_ name built from the
				// command.
				App.fireEvent("EV_PUSH_U200_QRCODE_SCAN", new JSONObject(msg));
			}

		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies Base64 decoding twice: for a payload {} sent as ZTMwPQ==, the first pass yields e30=
	 * and the second yields {}.
	 */
	private String decodePush(String msg) {
		return EncryptUtils.decodeBase64(EncryptUtils.decodeBase64(msg));
	}

	@Override
	public void recv(String body) {
		// replaceAll removes every plain space, inner ones included, but leaves tabs and line
		// breaks.
		body = body.trim().replaceAll(" ", "");
		Log.d("pushservice", "接收到的命令XML为： body=" + body);
		body = EncryptUtils.decodeBase64(body);
		Log.d("pushservice", "body="+body);
		try {
			JSONObject jo = new JSONObject(body);
			String type = JSONUtil.getString(jo, "type");
			if (type.equals("2")) {
				String data = JSONUtil.getString(jo, "data");
				// Type 2 data is Base64 text and is decoded again; the other types parse data as
				// JSON directly.
				data = EncryptUtils.decodeBase64(data);
				App.fireEvent("ev_msg_user", new JSONObject(data));
			} else if (type.equals("1")) {
				String data = JSONUtil.getString(jo, "data");
				App.fireEvent("ev_msg_shop_notice", new JSONObject(data));
			} else if (type.equals("FW01")) {
				String data = JSONUtil.getString(jo, "data");
				App.fireEvent("ev_push_FW01", new JSONObject(data));
			} else if (type.equals( "order_sended" )) {
				String data = JSONUtil.getString(jo, "data");
				App.fireEvent("ev_push_SHOP", new JSONObject(data));
			} else if (type.equals( "coupon_sended" )) {
				//领取优惠券成功推送
				String data = JSONUtil.getString(jo, "data");
				App.fireEvent("ev_push_SHOP", new JSONObject(data));
			} else if (type.equals( "coupon_expiring" )) {
				//优惠券过期变更推送
				String data = JSONUtil.getString(jo, "data");
				App.fireEvent("ev_push_SHOP", new JSONObject(data));
			} else if (type.equals("WP02")) {
				String data = JSONUtil.getString(jo, "data");
				JSONObject obj = new JSONObject(data);
				// msgLabel comes from the outer envelope jo, not from data, and is copied into the
				// object the event carries.
				JSONUtil.put(obj, "msgLabel", JSONUtil.getString(jo, "msgLabel"));

				App.fireEvent("ev_push_WP02", obj);
			} else if (type.equals("CA01")) {
				String data = JSONUtil.getString(jo, "data");
				JSONObject obj = new JSONObject(data);

				JSONUtil.put(obj, "msgLabel", JSONUtil.getString(jo, "msgLabel"));
				App.fireEvent("ev_push_CA01", obj);
			} else if (type.equals("ASK01")) {
				String data = JSONUtil.getString(jo, "data");
				JSONObject obj = new JSONObject(data);
				JSONUtil.put(obj, "msgLabel", JSONUtil.getString(jo, "msgLabel"));
				// ASK01 also copies head_img from the envelope.
				JSONUtil.put(obj, "head_img", JSONUtil.getString(jo, "head_img"));

				App.fireEvent("ev_push_ASK01", obj);
			}

		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}

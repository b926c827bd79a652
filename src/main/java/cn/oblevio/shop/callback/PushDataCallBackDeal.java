/*
 * Turns incoming push messages into app events. recv(id, cmd, msg) maps each known command to an
 * "ev_push_…" event. Its msg is decoded from Base64 twice and parsed as JSON, except for "result",
 * which is parsed raw, fired and sent back to PushService. recv(body) decodes an envelope from
 * Base64 once, reads its "type" and fires its "data" as JSON, in some cases with label fields
 * copied from the envelope. Any exception is printed and dropped, so a malformed message fires no
 * event.
 */
package cn.oblevio.shop.callback;

import android.util.Log;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.App;
import cn.oblevio.shop.utils.LogUtils;

import com.cyvirel.push.service.PushService;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

/** 
 * 接收到推送消息后，进行处理
 */

public class PushDataCallBackDeal implements PushService.PushDataCallBack {
	@Override
	public void recv(String id, String cmd, String msg) {
		// The message is logged before decoding, so this line shows the encoded form.
		LogUtils.log("pushservie", id + " " + cmd + " " + msg);
		try {
			// Unknown commands fire nothing. A null cmd throws here and is caught below.
			if (cmd.equals("C201")) {
				String msg2 = decodePush(msg);
				Log.d("pushservice", "接收到的命令XML为： cmd=" + cmd + " msg=" + msg2);
				App.fireEvent("ev_push_c201", new JSONObject(msg2));
			} else if (cmd.equals("C202")) {
				String msg2 = decodePush(msg);
				Log.d("pushservice", "接收到的命令XML为： cmd=" + cmd + " msg=" + msg2);
				App.fireEvent("ev_push_c202", new JSONObject(msg2));
			} else if (cmd.equals("C203")) {
				String msg2 = decodePush(msg);
				Log.d("pushservice", "接收到的命令XML为： cmd=" + cmd + " msg=" + msg2);
				App.fireEvent("ev_push_c203", new JSONObject(msg2));
			} else if (cmd.equals("D201")) {
				String msg2 = decodePush(msg);
				Log.d("pushservice", "接收到的命令XML为： cmd=" + cmd + " msg=" + msg2);
				App.fireEvent("ev_push_d201", new JSONObject(msg2));
			} else if (cmd.equals("D202")) {
				String msg2 = decodePush(msg);
				Log.d("pushservice", "接收到的命令XML为： cmd=" + cmd + " msg=" + msg2);
				App.fireEvent("ev_push_d202", new JSONObject(msg2));
			} else if (cmd.equals("D203")) {
				String msg2 = decodePush(msg);
				Log.d("pushservice", "接收到的命令XML为： cmd=" + cmd + " msg=" + msg2);
				App.fireEvent("ev_push_d203", new JSONObject(msg2));
			} else if (cmd.equals("D204")) {
				String msg2 = decodePush(msg);
				Log.d("pushservice", "接收到的命令XML为： cmd=" + cmd + " msg=" + msg2);
				App.fireEvent("ev_push_d204", new JSONObject(msg2));
			} else if (cmd.equals("D205")) {
				String msg2 = decodePush(msg);
				Log.d("pushservice", "接收到的命令XML为： cmd=" + cmd + " msg=" + msg2);
				App.fireEvent("ev_push_d205", new JSONObject(msg2));
				
			} else if (cmd.equals("U200")) {
				String msg2 = decodePush(msg);
				Log.d("pushservice", "接收到的命令XML为： cmd=" + cmd + " msg=" + msg2);
				App.fireEvent("ev_push_u200", new JSONObject(msg2));
			} else if (cmd.equals("ASK02")) {//本店server1取消消息
				String msg2 = decodePush(msg);
				Log.d("pushservice", "接收到的命令XML为： cmd=" + cmd + " msg=" + msg2);
				App.fireEvent("ev_push_ASK02", new JSONObject(msg2));
			} else if (cmd.equals("CPAY01")) {//本店会员支付底单消息
				String msg2 = decodePush(msg);
				Log.d("pushservice", "接收到的命令XML为： cmd=" + cmd + " msg=" + msg2);
				App.fireEvent("ev_push_CPAY01", new JSONObject(msg2));
			} else if (cmd.equals("L001")) {
				String msg2 = decodePush(msg);
				JSONObject obj= new JSONObject(msg2);
				// L001 is the one decoded command that is not logged. It writes msgLabel and
				// head_img back into the object, reading them from that same object.
				JSONUtil.put(obj, "msgLabel", JSONUtil.getString(obj, "msgLabel"));
				JSONUtil.put(obj, "head_img", JSONUtil.getString(obj, "head_img"));
				App.fireEvent("ev_push_L001", obj);
			
			} else if (cmd.equals("result")) {
				// The "result" payload is plain JSON with no Base64. The same object is both fired
				// and passed to sendMsgResult.
				JSONObject jobj = new JSONObject(msg);
				App.fireEvent("ev_push_result", jobj);
				if (PushService.getInstance() != null) {
					PushService.getInstance().sendMsgResult(jobj);
				}
			}

		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The inner decode runs first, because the payload is Base64 wrapped around Base64 of the JSON
	 * text.
	 */
	private String decodePush(String msg) {
		return EncryptUtils.decodeBase64(
				EncryptUtils.decodeBase64(msg));
	}

	@Override
	public void recv(String body) {
		// trim removes surrounding whitespace, and replaceAll removes every interior space, before
		// the single Base64 decode.
		body = body.trim().replaceAll(" ", "");
		Log.d("pushservice", "接收到的命令XML为： body=" + body);
		String xml = EncryptUtils.decodeBase64(body);
		Log.d("pushservice", "body=" + xml);
		try {
			JSONObject jo = new JSONObject(xml);
			String type = JSONUtil.getString(jo, "type");
			// Only type "2" carries data that is Base64-encoded again. The other types carry JSON
			// text directly.
			if (type.equals("2")) {
				String data = JSONUtil.getString(jo, "data");
				data = EncryptUtils.decodeBase64(data);
				App.fireEvent("ev_msg_user", new JSONObject(data));

			} else if (type.equals("1")) {
				String data = JSONUtil.getString(jo, "data");
				App.fireEvent("ev_msg_shop_notice", new JSONObject(data));
			} else if (type.equals("FW01")) {
				String data = JSONUtil.getString(jo, "data");
				App.fireEvent("ev_push_FW01", new JSONObject(data));
			} else if (type.equals("WP02")) {// 派工指令
				String data = JSONUtil.getString(jo, "data");
				JSONObject obj = new JSONObject(data);
				// Unlike L001, msgLabel here comes from the outer envelope jo, not from the data
				// object.
				JSONUtil.put(obj, "msgLabel", JSONUtil.getString(jo, "msgLabel"));
				App.fireEvent("ev_push_WP02", obj);
			} else if (type.equals("CA01")) {//会员评价
				String data = JSONUtil.getString(jo, "data");
				JSONObject obj = new JSONObject(data);
				JSONUtil.put(obj, "msgLabel", JSONUtil.getString(jo, "msgLabel"));
				App.fireEvent("ev_push_CA01", obj);
			} else if (type.equals("ASK01")) {//服务呼叫，本店中所有服务工种都接收
				String data = JSONUtil.getString(jo, "data");
				JSONObject obj = new JSONObject(data);
				JSONUtil.put(obj, "msgLabel", JSONUtil.getString(jo, "msgLabel"));
				// ASK01 also copies head_img from the envelope into the event object.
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

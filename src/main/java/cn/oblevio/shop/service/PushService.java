/*
 * Keeps an Android service holding one Smack XMPP connection to a push server and turns server
 * traffic into callbacks. Starting the service, reConnect, send and a failed server ping all lead
 * to run(), which reads the host, port and user keys, builds the connection in initConn, then
 * connects and logs in through loginTask. Incoming packets go through PushMessageRecvListener to
 * the static PushDataCallBack and are answered with result IQs; send wraps a body in a custom IQ.
 * The static instance, the static callback and mIsFirstLoginAction are shared by the static start
 * methods, worker threads and listeners, and run() and the ping handler lock the service object.
 * XMLUtils builds the XML payloads by plain string concatenation.
 */
package cn.oblevio.shop.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import cn.oblevio.shop.App;
import cn.oblevio.shop.constant.Const;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.NetUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jivesoftware.smack.AndroidConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.Base64;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Implements Runnable so that start commands, reConnect, send and the ping handler can all drive
 * the same connect-and-login routine in run().
 */
public class PushService extends Service implements Runnable {
	/**
	 * Static guard for the health-check thread in start(Context, PushDataCallBack, boolean): set
	 * before the check and cleared in finally, so overlapping calls skip the check while one is
	 * running.
	 */
	private static boolean flagInThreadRuning;
	private XMPPConnection conn;
	private MyPushConnectionListener thisConnectListener;
	private PingFailedListener failedListener;
	private PushConnectListener pushConnectListener;
	private PushLoginListener pushLoginListener;
	/**
	 * Static so start() can store it before the service instance exists; the receive listener
	 * reads it on every incoming command, result or message.
	 */
	private static PushDataCallBack pushDataCallBack;
	private DataCenterUtils dataCenterUtils;
	private MsgTagService msgTagService;
	private NotifyService notifyService;
	private String host;
	/**
	 * Default only; run() overwrites host and port from ConstUrl before each connect.
	 */
	private int port = 5222;
	/**
	 * Resource name passed to every login call.
	 */
	private String res = "oblevio";
	private String username;
	private String password;
	/**
	 * Together with namespace, the key under which initConn registers SampleIQProvider.
	 */
	private String elementName = "oblevio";
	private String namespace = "oblevio-push";
	/**
	 * Set true by initConn; reconnectingIn only raises flagreconnect while this is still false.
	 */
	public boolean inInitConnFlag;
	/**
	 * Raised by MyPushConnectionListener.reconnectingIn when Smack schedules a reconnect.
	 */
	boolean flagreconnect = false;
	
	static {
		// Forcing class loading runs the static initializers of Smack's ReconnectionManager and
		// PingManager before any connection is built here; any failure is swallowed so the service
		// class still loads.
		try {
			Class.forName("org.jivesoftware.smack.ReconnectionManager");
			Class.forName("org.jivesoftware.smackx.ping.PingManager");
		} catch (RuntimeException e) {

		} catch (Exception e) {
		}
	}

	/**
	 * Chooses between a forced restart and a health check. A first login, a missing service or a
	 * missing connection starts the service with LOGIN_ACTION, which makes run() build a fresh
	 * connection. Otherwise, if a user is logged in, a background thread restarts the service only
	 * when the connection is down, unauthenticated or fails a ping. The callback is replaced only
	 * on the paths that start the service; with no user data nothing happens.
	 */
	public static void start(Context context, PushDataCallBack pushDataCallBack, boolean mIsFirstLoginAction) {
		if (mIsFirstLoginAction) {
			Intent localIntent = new Intent(context, PushService.class);
			localIntent.setAction("LOGIN_ACTION");
			context.startService(localIntent);
			PushService.pushDataCallBack = pushDataCallBack;
		} else if (getInstance() == null || getInstance().conn == null) {
			Intent localIntent = new Intent(context, PushService.class);
			localIntent.setAction("LOGIN_ACTION");
			context.startService(localIntent);
			PushService.pushDataCallBack = pushDataCallBack;
		} else if (UserDataUtils.getInstance() != null){
			// pingMyServer waits for a network round trip, so the check runs off the caller's
			// thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// A second call while a check is in progress returns without checking or
					// restarting.
					if (!flagInThreadRuning) {
						flagInThreadRuning = true;
						try {
							if (getInstance().conn == null
									|| !getInstance().conn.isConnected()
									|| !getInstance().conn.isAuthenticated()) {
								Intent localIntent = new Intent(context, PushService.class);
								localIntent.setAction("LOGIN_ACTION");
								context.startService(localIntent);
								PushService.pushDataCallBack = pushDataCallBack;
							} else {
								PingManager pm = PingManager
										.getInstanceFor(getInstance().conn);
								if (pm != null) {
									// False means the server did not answer the ping, so the
									// service is restarted with LOGIN_ACTION to rebuild the
									// connection.
									boolean flag = pm.pingMyServer();
									if (!flag) {
										Intent localIntent = new Intent(context,PushService.class);
										localIntent.setAction("LOGIN_ACTION");
										context.startService(localIntent);
										PushService.pushDataCallBack = pushDataCallBack;
									}
								} else {
									Intent localIntent = new Intent(context,
											PushService.class);
									localIntent.setAction("LOGIN_ACTION");
									context.startService(localIntent);
									PushService.pushDataCallBack = pushDataCallBack;
								}
							}
						} catch (RuntimeException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							flagInThreadRuning = false;
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Starts without an action, so onStart clears mIsFirstLoginAction and run() reuses an existing
	 * connection and only logs in again.
	 */
	public static void start(Context context) {
		Intent localIntent = new Intent(context, PushService.class);
		context.startService(localIntent);
	}

	public PushDataCallBack getPushDataCallBack() {
		return pushDataCallBack;
	}

	public void setPushDataCallBack(PushDataCallBack callbak) {
		pushDataCallBack = callbak;
	}

	public String getRes() {
		return res;
	}

	public void setRes(String res) {
		this.res = res;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Runs run() on a new thread with whatever mIsFirstLoginAction currently holds.
	 */
	public void reConnect(){
		new Thread(this).start();
	}
	
	
	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getElementName() {
		return elementName;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public XMPPConnection getConn() {
		return conn;
	}

	public void setConn(XMPPConnection conn) {
		this.conn = conn;
	}

	public PushLoginListener getPushLoginListener() {
		return pushLoginListener;
	}

	public void setPushLoginListener(PushLoginListener pushLoginListener) {
		this.pushLoginListener = pushLoginListener;
	}

	public PushConnectListener getPushConnectListener() {
		return pushConnectListener;
	}

	public void setPushConnectListener(
			PushConnectListener pushConnectListener) {
		this.pushConnectListener = pushConnectListener;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Smack is initialised and the 30-second default ping interval set before any connection or
	 * PingManager is created; instance is published here so the static start() and send() can find
	 * the running service.
	 */
	public void onCreate() {
		SmackAndroid.init(this);
		SmackConfiguration.setDefaultPingInterval(30);
		super.onCreate();
		instance = this;
		setForeground();
	}

	@SuppressWarnings("deprecation")
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogUtils.log("on start it now!");
		if (dataCenterUtils == null) {
			dataCenterUtils = new DataCenterUtils();
			dataCenterUtils.onCreate(this);
		}
		if (notifyService == null) {
			notifyService = new NotifyService();
			notifyService.onCreate(this);
		}
		if (msgTagService == null) {
			msgTagService = new MsgTagService();
			msgTagService.onCreate(this);
		}
		if (intent != null) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)
					&& TextUtils.equals(action, "LOGIN_ACTION")) {
				mIsFirstLoginAction = true;
			} else {
				mIsFirstLoginAction = false;
			}
		}
	}

	/**
	 * When true, run() discards any existing connection and builds a new one; run() clears it
	 * after a pass that throws nothing.
	 */
	private boolean mIsFirstLoginAction;

	/**
	 * Returns SendStat(false, null) unless the packet is handed to the connection. When the
	 * service or connection is not ready it triggers a reconnect instead: with no instance it
	 * starts the service, otherwise new Thread(this).run() executes run() on the calling thread,
	 * blocking until connect and login finish, and the call still reports failure, so the caller
	 * must send again. On success the UUID is both the packet id and the payload id, so a later
	 * RESULT IQ with that id can be matched.
	 */
	public SendStat send(String body, String towho, String fromWho) {
		SendStat result = new SendStat(false, null);
		try {
			if (getInstance() == null) {
				Log.d("oblevio", "PushService.getInstance() == null");
				mIsFirstLoginAction = true;
				Intent myIntent = new Intent(App.get(), PushService.class);
				App.get().startService(myIntent);
			} else {
				if (getInstance().conn == null) {
					Log.d("oblevio", "PushService.getInstance().conn == null");
					mIsFirstLoginAction = true;
					new Thread(this).run();
				} else {
					if (!getInstance().conn.isConnected()) {
						Log.d("oblevio", "!PushService.getInstance().conn.isConnected()");
						mIsFirstLoginAction = true;
						new Thread(this).run();
					} else {
						if (!getInstance().conn.isAuthenticated()) {
							Log.d("oblevio", "!PushService.getInstance().conn.isAuthenticated()");
							mIsFirstLoginAction = true;
							new Thread(this).run();
						} else {
							SampleIQ iq = new SampleIQ();
							// The recipient key is joined with a fixed domain, so towho "u1"
							// becomes "u1@" plus that domain; fromWho is addressed the same way.
							iq.setTo(towho + "@" + "oblevio");
							String id = UUID.randomUUID() + "";
							String versionName = getVersionName();
							// The body is inserted into the XML unescaped, so a body that breaks
							// the markup makes dom4j throw here; the exception is caught below and
							// nothing is sent.
							Document doc = DocumentHelper.parseText(getXML(body, towho,id, versionName));
							iq.setChildElementXML(doc.getRootElement().asXML());
							iq.setPacketID(id);
							iq.setFrom(fromWho + "@" + "oblevio");
							conn.sendPacket(iq);
							result = new SendStat(true, id);
						}
					}
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads the versionName of this app's own package from PackageManager.
	 */
	private String getVersionName() {
		String version;
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pinfo = pm.getPackageInfo(getPackageName(), 0);
			version = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// When the package lookup fails, this falls back to elementName, which is "oblevio"
			// unless it has been changed.
			version = elementName;
		}
		return version;
	}

	/**
	 * Sends nothing itself: when the connection is up and authenticated it registers the
	 * delivery-receipt extension providers and turns on automatic receipts, returning true only in
	 * that case.
	 */
	public boolean sendMsgResult(JSONObject jobj) {
		boolean result = false;
		try {
			if (getInstance() == null) {
				Log.d("oblevio", "PushService.getInstance() == null");
			} else {
				if (getInstance().conn == null) {
					Log.d("oblevio", "PushService.getInstance().conn == null");
				} else {
					if (!getInstance().conn.isConnected()) {
						Log.d("oblevio", "!PushService.getInstance().conn.isConnected()");
					} else {
						if (!getInstance().conn.isAuthenticated()) {
							Log.d("oblevio","!PushService.getInstance().conn.isAuthenticated()");
						} else {
							ProviderManager providerManager = ProviderManager.getInstance();
							providerManager.addExtensionProvider("received","urn:xmpp:receipts",new DeliveryReceipt.Provider());
							providerManager.addExtensionProvider("request","urn:xmpp:receipts", new DeliveryReceiptRequest.Provider());
							DeliveryReceiptManager receiptManager = DeliveryReceiptManager.getInstanceFor(conn);
							receiptManager.enableAutoReceipts();
							result = true;
						}
					}
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The first argument is written into the data element and send passes the message body there;
	 * the type is fixed to "0". For body "hi" the result is a tinymsg element with type 0, the
	 * version, the id and a message element whose target is touserKey wrapping data "hi".
	 */
	private static String getXML(String msgId, String touserKey, String id, String version) {
		String xml;
		xml = XMLUtils.fillMessage(id, 0 + "", touserKey, msgId, version, false);
		return xml;
	}

	/**
	 * Set in onCreate and cleared in onDestroy; null whenever no service is running.
	 */
	private static PushService instance;

	public static PushService getInstance() {
		return instance;
	}

	/**
	 * Registered in initConn behind a filter that matches every packet, so every incoming packet
	 * on the connection reaches processPacket.
	 */
	public class PushMessageRecvListener implements PacketListener {

		private XMPPConnection conn;

		public PushMessageRecvListener(XMPPConnection conn) {
			this.conn = conn;
		}

		@Override
		public void processPacket(Packet packet) {
			try {
				if (packet instanceof IQ) {
					IQ receiveIQ = (IQ) packet;
					// Command IQs arrive through SampleIQProvider, so their data element already
					// holds Base64 text and the callback receives it still encoded.
					if (IQ.Type.COMMAND.equals(receiveIQ.getType())) {
						Log.d("pushservice", "接收到的命令XML为："
								+ receiveIQ.toXML());
						String rcv = receiveIQ.toXML();
						String id = receiveIQ.getPacketID();
						// cmd and data are cut out of the serialized XML by tag position: for
						// "<cmd>ping</cmd>" indexOf plus 5 skips "<cmd>" and yields "ping". A
						// missing tag gives index -1, substring throws, the exception is caught
						// below and no reply is sent.
						String cmd = rcv.substring(
								rcv.indexOf("<cmd>") + 5, rcv.indexOf("</cmd>"));
						String msg = rcv.substring(rcv.indexOf("<data>") + 6,
								rcv.indexOf("</data>"));
						if (pushDataCallBack != null) {
							pushDataCallBack.recv(id, cmd, msg);
						}
						// The reply carries the id from the child element with status 200; getXml
						// returns null when there is no id, and then the reply has no child
						// element.
						IQ replyIQ = PushService.createResultIQ(receiveIQ,
								PushService.getXml(receiveIQ.getChildElementXML()));
						replyIQ.setType(IQ.Type.RESULT);
						replyIQ.setFrom(receiveIQ.getTo());
						replyIQ.setTo(receiveIQ.getFrom());
						Log.d("pushservice","返回给服务器的IQ XML："+ replyIQ.toXML());
						conn.sendPacket(replyIQ);
					} else if (IQ.Type.RESULT.equals(receiveIQ.getType())) {
						Log.d("pushservice", "接收到的命令XML为："+ receiveIQ.toXML());
						receiveIQ.toXML();
						String id = receiveIQ.getPacketID();
						JSONObject jsonObject = new JSONObject();
						// JSON errors are caught here so the callback is still invoked with
						// whatever fields were set.
						try {
							jsonObject.put("id", id);
							jsonObject.put("status", "200");
							jsonObject.put("from", receiveIQ.getFrom());
							jsonObject.put("to", receiveIQ.getTo());
						} catch (RuntimeException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (pushDataCallBack != null) {
							pushDataCallBack.recv(id, "result",jsonObject.toString());
						}
					}
				} else if (packet instanceof Message) {
					Message receiveMessage = (Message) packet;
					// Surrounding whitespace and every space character are removed before the body
					// is handed on; a message without a body throws here and is caught below
					// without a reply.
					String body = receiveMessage.getBody().trim().replace(" ","");
					Log.d("pushservice", "接收到的私信XML为：" + body);
					
					// The acknowledgement is sent only when a callback is set, so with no callback
					// the server receives no status for the message.
					if (pushDataCallBack != null) {
						pushDataCallBack.recv(body);
						// The acknowledgement is an IQ of type result carrying the message's own
						// packet id and status "200".
						IQ replyIQ = PushService.createResultMessage(receiveMessage,XMLUtils.fillMessage(receiveMessage.getPacketID(), "200"));
						Log.d("pushservice", "返回给服务器的IQ XML：" + replyIQ.toXML());
						conn.sendPacket(replyIQ);
					}
				} else {
					Log.d("pushservice", "其它=====================接收到的私信XML为："+ packet.toXML());
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * No-op listener registered in initConn for outgoing packets.
	 */
	public class PushMessageSendListener implements PacketListener {

		@Override
		public void processPacket(Packet packet) {
		}

	}

	/**
	 * Every value is concatenated into the markup without escaping, so text containing '<' or '&'
	 * yields malformed XML.
	 */
	public static class XMLUtils {

		/**
		 * Status-only result under a separate root and namespace; getXml uses the id-and-status
		 * overload below.
		 */
		public static String fillResult(int status) {
			StringBuffer buf = new StringBuffer();
			buf.append("<famos xmlns='famos-gmessage'>");
			buf.append("<result>");
			buf.append("<status>");
			buf.append(status);
			buf.append("</status>");
			buf.append("</result>");
			buf.append("</famos>");
			return buf.toString();
		}

		public static String fillResult(String id, int status) {
			StringBuffer buf = new StringBuffer();
			buf.append("<oblevio xmlns='oblevio-push'>");
			buf.append("<id>");
			buf.append(id);
			buf.append("</id>");
			buf.append("<status>");
			buf.append(status);
			buf.append("</status>");
			buf.append("</oblevio>");
			return buf.toString();
		}

		/**
		 * data is Base64-encoded from its default-charset bytes; for data "hi" the element is
		 * <data>aGk=</data>. A null data throws, which SampleIQProvider catches.
		 */
		public static String fillCommand(String id, String cmd, String data) {
			StringBuffer buf = new StringBuffer();
			buf.append("<oblevio xmlns=\"oblevio-push\">");
			buf.append("<id>");
			buf.append(id);
			buf.append("</id>");
			buf.append("<cmd>");
			buf.append(cmd);
			buf.append("</cmd>");
			buf.append("<data>");
			buf.append(Base64.encodeBytes(data
					.getBytes()));
			buf.append("</data>");
			buf.append("</oblevio>");
			return buf.toString();
		}

		/**
		 * Joins the list with commas and no trailing comma: ["a","b"] gives "a,b"; a null or empty
		 * list gives an empty cellphone element.
		 */
		public static String fillRoster(String type, List<String> list) {
			StringBuffer buf = new StringBuffer();
			buf.append("<famos xmlns=\"famos-roster\">");
			buf.append("<type>");
			buf.append(type);
			buf.append("</type>");
			buf.append("<cellphone>");
			if (list != null && !list.isEmpty()) {
				for (int i = 0; i < list.size(); i++) {
					if (i == list.size() - 1) {
						buf.append(list.get(i));
					} else {
						buf.append(list.get(i));
						buf.append(",");
					}
				}
			}
			buf.append("</cellphone>");
			buf.append("</famos>");
			return buf.toString();
		}

		public static String fillRoster(String id, String type, List<String> list) {
			StringBuffer buf = new StringBuffer();
			buf.append("<famos xmlns=\"famos-roster\">");
			buf.append("<id>");
			buf.append(id);
			buf.append("</id>");
			buf.append("<type>");
			buf.append(type);
			buf.append("</type>");
			buf.append("<cellphone>");
			if (list != null && !list.isEmpty()) {
				for (int i = 0; i < list.size(); i++) {
					if (i == list.size() - 1) {
						buf.append(list.get(i));
					} else {
						buf.append(list.get(i));
						buf.append(",");
					}
				}
			}
			buf.append("</cellphone>");
			buf.append("</famos>");
			return buf.toString();
		}

		public static String fillMessage(String id, String type, String user, String data, boolean mustReach) {
			StringBuffer buf = new StringBuffer();
			buf.append("<oblevio xmlns=\"oblevio-tinymsg\">");
			buf.append("<type>");
			buf.append(type);
			buf.append("</type>");
			buf.append("<id>");
			buf.append(id);
			buf.append("</id>");
			buf.append("<message target=\"" + user + "\">");
			buf.append("<data>");
			buf.append(data);
			buf.append("</data>");
			buf.append("</message>");
			buf.append("</oblevio>");
			return buf.toString();
		}
		/**
		 * Same as the overload above plus a version element placed before the id; getXML builds
		 * outgoing send() payloads with it.
		 */
		public static String fillMessage(String id, String type, String user, String data,String varsion, boolean mustReach) {
			StringBuffer buf = new StringBuffer();
			buf.append("<oblevio xmlns=\"oblevio-tinymsg\">");
			buf.append("<type>");
			buf.append(type);
			buf.append("</type>");
			buf.append("<version>");
			buf.append(varsion);
			buf.append("</version>");
			buf.append("<id>");
			buf.append(id);
			buf.append("</id>");
			buf.append("<message target=\"" + user + "\">");
			buf.append("<data>");
			buf.append(data);
			buf.append("</data>");
			buf.append("</message>");
			buf.append("</oblevio>");
			return buf.toString();
		}

		/**
		 * Id-and-status acknowledgement sent in reply to incoming chat messages.
		 */
		public static String fillMessage(String id, String status) {
			StringBuffer buf = new StringBuffer();
			buf.append("<oblevio xmlns=\"oblevio-tinymsg\">");
			buf.append("<id>");
			buf.append(id);
			buf.append("</id>");
			buf.append("<status>");
			buf.append(status);
			buf.append("</status>");
			buf.append("</oblevio>");
			return buf.toString();
		}

		/**
		 * Returns null when the text is not well-formed XML.
		 */
		public static Element getElement(String text) {
			try {
				Document doc = DocumentHelper.parseText(text);
				return doc.getRootElement();
			} catch (DocumentException e) {
				e.printStackTrace();
				return null;
			}
		}

		/**
		 * toDevice is the hashCode of the lower-cased device id, so "A" and "a" both give 97; a
		 * null device id throws. The id and data elements are left out when null, and mustReach is
		 * written as "true" or "false". The content round-trips through its default-charset bytes
		 * and is read back as UTF-8, so it is unchanged when the platform default is UTF-8.
		 */
		public static String fillFamos(String pushid, String deivceid,String content, boolean mustReach) throws UnsupportedEncodingException {
			StringBuilder buf = new StringBuilder();
			buf.append("<famos xmlns=\"famos-odc\" toDevice=\""+deivceid.toLowerCase().hashCode()+"\">");
			if (pushid != null) {
				buf.append("<id>").append(pushid).append("</id>");
			}
			if (content != null) {
				buf.append("<data>").append(new String(content.getBytes(),
						"utf-8")).append("</data>");
			}
			buf.append("<mustReach>").append(String.valueOf(mustReach))
					.append("</mustReach>");
			buf.append("</famos>");
			return buf.toString();
		}

	}

	/**
	 * recv(id, cmd, data) is called for command IQs and for "result" acknowledgements;
	 * recv(message) is called with the space-stripped body of chat messages.
	 */
	public interface PushDataCallBack {
		public void recv(String id, String cmd, String data);

		public void recv(String message);
	}

	/**
	 * stat is true and id holds the packet id only when send handed the IQ to the connection.
	 */
	public static class SendStat {
		boolean stat;
		String id;

		public boolean isStat() {
			return stat;
		}

		public void setStat(boolean stat) {
			this.stat = stat;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public SendStat(boolean stat, String id) {
			this.stat = stat;
			this.id = id;
		}

		public SendStat() {
		}
	}

	/**
	 * After closing the connection, clearing instance and destroying the helpers it starts the
	 * service again, so any destroy, including the one caused by disconnect()'s stopSelf, is
	 * followed by a restart.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (conn != null) {
			conn.disconnect();
		}
		instance = null;
		if (dataCenterUtils != null) {
			dataCenterUtils.onDestroy();
		}
		if (notifyService != null) {
			notifyService.onDestroy();
		}
		if (msgTagService != null) {
			msgTagService.onDestroy(this);
		}
		Intent localIntent = new Intent(App.get(), PushService.class);
		App.get().startService(localIntent);
	}

	/**
	 * conn is nulled so the next run() builds a new connection.
	 */
	public void disconnect() {
		if (conn != null) {
			conn.disconnect();
			conn = null;
		}
		stopSelf();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("services", "startCommand flags = START_STICKY;");
		// Every start command spawns a worker running run(); the synchronized block there
		// serializes it with reConnect and send. The default onStartCommand in super calls
		// onStart, so the helper setup and the LOGIN_ACTION flag are applied before this thread
		// starts.
		int result = super.onStartCommand(intent, PushService.START_STICKY, startId);
		new Thread(this).start();
		// The default implementation returns START_STICKY unless the app is in start-compatibility
		// mode, so after being killed the service is recreated with a null intent; onStart then
		// leaves mIsFirstLoginAction at its fresh default, false.
		return result;
	}

	private void setForeground() {
		// The foreground notification, with icon 0 and id 42, is posted only below API 18; on
		// later versions nothing is promoted here.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {

			Notification note = new Notification(0, null,
					System.currentTimeMillis());
			note.flags |= Notification.FLAG_NO_CLEAR;
			startForeground(42, note);
		}
	}

	/**
	 * Returns the app's default shared preferences.
	 */
	public static SharedPreferences getPropertyInstance(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Serializes the prebuilt child XML verbatim as its payload; the child is null until
	 * setChildElementXML is called.
	 */
	public class SampleIQ extends IQ {
		private String childElementXML = null;

		public String getChildElementXML() {
			return childElementXML;
		}

		public void setChildElementXML(String childElementXML) {
			this.childElementXML = childElementXML;
		}

	}

	/**
	 * Only logs and sets flagreconnect; reconnecting itself is left to Smack, since initConn
	 * allows reconnection, and to the ping-failed handler.
	 */
	public class MyPushConnectionListener implements ConnectionListener {

		@Override
		public void connectionClosed() {
		}

		@Override
		public void connectionClosedOnError(Exception e) {
			Log.d("pushservice", "connectionClosedOnError    " + host + ":"+ port + " e=" + e.getMessage());

			
		}

		@Override
		public void reconnectingIn(int seconds) {
			Log.d("pushservice", "reconnectingIn    " + host + ":" + port);
			if(!inInitConnFlag){
				flagreconnect = true;
			}
		}

		@Override
		public void reconnectionSuccessful() {
			Log.d("pushservice", "reconnectionSuccessful    " + host + ":"+ port);
		}

		@Override
		public void reconnectionFailed(Exception e) {
			Log.d("pushservice","reconnectionFailed(Exception e)    "+ e.getMessage());
		}
	}

	public void run() {
		synchronized (this) {
			try {
				// 0: no network available
				if (NetUtil.getNetworkState(this) == 0) {
					// With no network the connection is dropped and nulled, so the next pass must
					// rebuild it.
					LogUtils.log("NetUtil.getNetworkState(this)==NetUtil.NETWORN_NONE");
					if (conn != null) {
						conn.disconnect();
						conn = null;
					}
				} else {
					host = ConstUrl.PUSH_HOST;
					port = ConstUrl.PUSH_PORT;
					// After a LOGIN_ACTION start the flag is true, so even a live connection is
					// replaced by initConn before logging in.
					if (mIsFirstLoginAction || conn == null) {
						if (UserDataUtils.getInstance() != null) {
							username = UserDataUtils.getInstance().getUser_key();
							password = UserDataUtils.getInstance().getSecret_key();
							initConn();
							loginTask();
						} else {
							// With no logged-in user the ping listener is removed first so a
							// failing ping cannot rebuild the connection, then the connection is
							// closed but kept in conn.
							if (conn != null) {
								if (failedListener != null) {
									PingManager pingManager = PingManager
											.getInstanceFor(conn);
									pingManager.unregisterPingFailedListener(failedListener);
								}
								conn.disconnect();
							}
						}
					} else {
						if (UserDataUtils.getInstance() != null) {
							username = UserDataUtils.getInstance().getUser_key();
							password = UserDataUtils.getInstance().getSecret_key();
							// The existing connection is reused; loginTask reconnects it if it has
							// dropped.
							loginTask();
						} else {
							if (conn != null) {
								conn.disconnect();
							}
						}
					}
					mIsFirstLoginAction = false;
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Expects conn to be non-null. Connects if needed and stops on failure, then compares the user
	 * keys with the pair cached in Const: a match calls createAuthTaskReuse, which logs in only if
	 * not yet authenticated; a change or an empty cache stores the new pair and calls
	 * createAuthTask. The first call after process start, with the cache null, always takes the
	 * full login path.
	 */
	private void loginTask() {
		boolean canLogin = conn.isConnected() || createConnTask();
		if(!canLogin){
			Utils.Log(" ---连接失败");
			return;
		}
		String pre_usename = Const.oblevio_pre_username;
		String pre_password = Const.oblevio_pre_password;
		if (null != pre_usename && null != pre_password) {
			if(("" + pre_usename).equals(username) && ("" + pre_password).equals(password)){
				Utils.Log("已经保存 帐号没变化");
				createAuthTaskReuse();
			}else{
				Const.oblevio_pre_username = username;
				Const.oblevio_pre_password = password;
				Utils.Log("帐号有变化，重新登录");
				createAuthTask();
			}
		} else {
			Const.oblevio_pre_username = username;
			Const.oblevio_pre_password = password;
			Utils.Log("帐号有变化");
			createAuthTask();
		}
	}

	private boolean createAuthTaskReuse() {
		boolean stat = false;
		try {
			// Setting the flag makes the next run() build a new connection instead of reusing this
			// one.
			if (!conn.isConnected()) {
				mIsFirstLoginAction = true;
				return false;
			}
			// When already authenticated nothing is sent and false is returned, yet finally still
			// reports success because the connection is authenticated.
			if (!conn.isAuthenticated()) {
				conn.login(username, password, res);
				if (conn.isAuthenticated()) {
					Log.d("pushservice", "登录成功" + host + ":" + port);
					Presence presence = new Presence(Presence.Type.available);
					// The presence carries a custom extension with the OS code, an app code ("2"
					// on this path, "1" in createAuthTask) and the app version; initConn disabled
					// automatic presence, so this is the first presence the server sees.
					DefaultPacketExtension packetExtension = new DefaultPacketExtension("oblevio","oblevio-extension");
					packetExtension.setValue("os_name", 0 + "");
					packetExtension.setValue("app_name", "2");
					packetExtension.setValue("app_version",getVersionName());
					presence.addExtension(packetExtension);
					presence.setStatus("hi,i'm 140002!");
					conn.sendPacket(presence);
					NotifyService.resetSoundEnable();
					stat = true;
				} else {
					Log.d("pushservice", "登录失败" + host + ":" + port);
					if (pushLoginListener != null) {
						pushLoginListener.error("登录失败");
					}
				}
			}
		} catch (RuntimeException e) {
			// When the connection reports it is not connected, a fresh connection replaces it; the
			// login is not retried within this call.
			if (e instanceof IllegalStateException) {
				if (("" + e.getMessage()).equals("Not connected to server")) {
					try {
						initConn();
					} catch (XMPPException e1) {
						e1.printStackTrace();
					}
				}
			}
			if (pushLoginListener != null) {
				pushLoginListener.error(e.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (pushLoginListener != null) {
				pushLoginListener.error(e.getMessage());
			}
		} finally {
			// Only success() is reported on this path; start() and finish() are not called.
			if (pushLoginListener != null && conn.isAuthenticated()) {
				pushLoginListener.success();
			}
		}
		return stat;
	}

	/**
	 * Calls the login listener's start(), then error() or success(), and finish() in every case.
	 * Returns true only when login succeeded and the presence was sent.
	 */
	private boolean createAuthTask() {
		boolean stat = false;
		Log.d("pushservice", "开始登录" + host + ":" + port);
		try {
			if (pushLoginListener != null) {
				pushLoginListener.start();
			}
			conn.login(username, password, res);
			if (conn.isAuthenticated()) {
				Log.d("pushservice", "登录成功" + host + ":" + port);
				Presence presence = new Presence(Presence.Type.available);
				DefaultPacketExtension packetExtension = new DefaultPacketExtension("oblevio","oblevio-extension");
				packetExtension.setValue("os_name", 0 + "");
				packetExtension.setValue("app_name", "1");
				packetExtension.setValue("app_version", getVersionName());
				presence.addExtension(packetExtension);
				presence.setStatus("hi,i'm 140002!");
				conn.sendPacket(presence);
				stat = true;
			} else {
				Log.d("pushservice", "登录失败" + host + ":" + port);
				if (pushLoginListener != null) {
					pushLoginListener.error("登录失败");
				}
			}
		} catch (RuntimeException e) {
			if (e instanceof IllegalStateException) {
				if (("" + e.getMessage()).equals("Not connected to server")) {
					try {
						initConn();
					} catch (XMPPException e1) {
						e1.printStackTrace();
					}
				}
			}
			if (pushLoginListener != null) {
				pushLoginListener.error(e.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (pushLoginListener != null) {
				pushLoginListener.error(e.getMessage());
			}
		} finally {
			if (pushLoginListener != null) {
				if (stat) {
					pushLoginListener.success();
				}
				pushLoginListener.finish();
			}
		}
		return stat;
	}

	/**
	 * Returns true only if the connection reports connected after connect(); the connect
	 * listener's finish() runs in every case, after start() was called from initConn.
	 */
	private boolean createConnTask() {
		boolean stat = false;
		try {
			conn.connect();
			if (conn.isConnected()) {
				Log.d("pushservice", "成功连接上" + host + ":" + port);
				if (pushConnectListener != null) {
					pushConnectListener.success();
				}
				stat = true;
			} else {
				if (pushConnectListener != null) {
					pushConnectListener.error("无法连接" + host + ":" + port);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			if (pushConnectListener != null) {
				pushConnectListener.error(e.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (pushConnectListener != null) {
				pushConnectListener.error(e.getMessage());
			}
		} finally {
			if (pushConnectListener != null) {
				pushConnectListener.finish();
			}
		}
		return stat;
	}

	/**
	 * Builds a new, not yet connected connection and replaces the old one after removing its ping
	 * listener and disconnecting it; callers connect later through loginTask. Automatic presence
	 * is off because login sends its own, and SASL is off, so Smack uses its non-SASL login. The
	 * provider, packet listeners, connection listener and ping handler are wired onto the new
	 * connection.
	 */
	private void initConn() throws XMPPException {

		inInitConnFlag = true;
		AndroidConnectionConfiguration configuration = new AndroidConnectionConfiguration(
				host, port);
		configuration.setReconnectionAllowed(true);
		configuration.setSendPresence(false);
		configuration.setDebuggerEnabled(false);
		configuration.setSASLAuthenticationEnabled(false);
		if (conn != null) {
			if (failedListener != null) {
				PingManager pingManager = PingManager.getInstanceFor(conn);
				pingManager.unregisterPingFailedListener(failedListener);
			}
			conn.disconnect();
		}

		conn = new XMPPConnection(configuration);
		ProviderManager pm = ProviderManager.getInstance();
		SampleIQProvider iqProvider = new SampleIQProvider();
		pm.addIQProvider(elementName, namespace, iqProvider);
		// An AndFilter wrapping a single type filter for Packet matches every packet.
		PacketFilter andFilter = new AndFilter(new PacketTypeFilter(Packet.class));
		PushMessageRecvListener pmrl = new PushMessageRecvListener(conn);
		conn.addPacketListener(pmrl, andFilter);
		conn.addPacketSendingListener(new PushMessageSendListener(), andFilter);
		// Set before connect() runs, so name lookup and socket creation prefer IPv4.
		System.setProperty("java.net.preferIPv4Stack", "true");
		System.setProperty("java.net.preferIPv6Addresses", "false");
		Log.d("pushservice", "建立连接...  conncet to" + " " + host + ":" + port);
		if (pushConnectListener != null) {
			pushConnectListener.start();
		}

		if(thisConnectListener!=null){
			conn.removeConnectionListener(thisConnectListener);
		}
		thisConnectListener = new MyPushConnectionListener();
		conn.addConnectionListener(thisConnectListener);
		PingManager pingManager = PingManager.getInstanceFor(conn);
		// PingManager calls this when a server ping gets no answer; the handler locks the service
		// like run() and rebuilds the connection and logs in again.
		failedListener = new PingFailedListener() {

			@Override
			public void pingFailed() {
				LogUtils.log("pingFailed============================================");
				
				synchronized (PushService.this) {
					try {
						initConn();
					} catch (XMPPException e) {
						e.printStackTrace();
					}
					loginTask();
				}
			}
		};
		pingManager.registerPingFailedListener(failedListener);
	}

	/**
	 * Copies the packet id and swaps from and to; only get, set and command requests are accepted,
	 * anything else throws IllegalArgumentException.
	 */
	public static IQ createResultIQ(final IQ request,
			final String childElementXML) {
		final IQ result = new IQ() {
			@Override
			public String getChildElementXML() {
				return childElementXML;
			}
		};

		if (request.getType() == IQ.Type.GET
				|| request.getType() == IQ.Type.SET
				|| request.getType() == IQ.Type.COMMAND) {
			result.setType(IQ.Type.RESULT);
			result.setPacketID(request.getPacketID());
			result.setFrom(request.getTo());
			result.setTo(request.getFrom());

		} else {
			throw new IllegalArgumentException(
					"IQ must be of type 'set' or 'get'. Original IQ: "
							+ request.toXML());
		}
		return result;
	}

	/**
	 * Answers a chat message with an IQ of type result, reusing the message's packet id and
	 * swapping from and to.
	 */
	public static IQ createResultMessage(final Message request,
			final String childElementXML) {
		final IQ result = new IQ() {
			@Override
			public String getChildElementXML() {
				return childElementXML;
			}
		};
		result.setType(IQ.Type.RESULT);
		result.setPacketID(request.getPacketID());
		result.setFrom(request.getTo());
		result.setTo(request.getFrom());

		return result;
	}

	/**
	 * Returns null for null, empty or unparsable XML or a missing or empty id element; for a child
	 * holding <id>7</id> it returns the id-and-status result with id 7 and status 200.
	 */
	private static String getXml(String XML) {

		String result = null;
		System.out.println("getChildElementXML=" + XML);
		Document doc = null;
		if (XML != null && !"".equals(XML)) {
			try {
				doc = DocumentHelper.parseText(XML);
			} catch (DocumentException e) {
				e.printStackTrace();
			}
			if (doc != null) {
				Element ele = doc.getRootElement();
				if (ele != null) {
					String id = ele.elementText("id");
					if (id != null && !"".equals(id)) {
						result = XMLUtils.fillResult(id, 200);
					}
				}
			}
		}
		return result;
	}

	/**
	 * createAuthTask calls start(), then error() or success(), then finish(); createAuthTaskReuse
	 * calls only error() and success().
	 */
	public interface PushLoginListener {
		public void success();

		public void start();

		public void error(String message);

		public void finish();
	}

	/**
	 * start() comes from initConn; success() or error() and then finish() come from
	 * createConnTask.
	 */
	public interface PushConnectListener {

		public void start();

		public void success();

		public void error(String message);

		public void finish();
	}

	public class SampleIQProvider implements IQProvider {

		/**
		 * Reads the leaf elements under the custom child element until the first end tag, which is
		 * the root's own close because nextText consumes each leaf's end tag. The result is
		 * rebuilt with fillCommand, so data is re-encoded: <data>hi</data> becomes
		 * <data>aGk=</data>. A nested unknown element or a null data throws, and the catch returns
		 * a SampleIQ with no child XML.
		 */
		public IQ parseIQ(XmlPullParser parser) {
			String id = null;
			String cmd = null;
			String data = null;
			boolean done = false;
			try {
				while (!done) {
					int eventType = parser.next();
					// getName is null for text events, but it is only compared under START_TAG.
					String elementName = parser.getName();
					if (eventType == XmlPullParser.START_TAG) {
						if (elementName.equals("id")) {
							id = parser.nextText();
						} else if (elementName.equals("cmd")) {
							cmd = parser.nextText();
						} else if (elementName.equals("data")) {
							data = parser.nextText();
						} else {
							parser.nextText();
						}
					} else if (eventType == XmlPullParser.END_TAG
							|| eventType == XmlPullParser.END_DOCUMENT) {
						done = true;
					}
				}
				SampleIQ sampleIQ = new SampleIQ();
				String childElementXML = XMLUtils.fillCommand(id, cmd, data);
				if (childElementXML != null && !"".equals(childElementXML)) {
					sampleIQ.setChildElementXML(childElementXML);
				}
				return sampleIQ;
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new SampleIQ();
		}

	}

}

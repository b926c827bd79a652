/*
 * Stand-in for Smack's XMPPConnection (org.jivesoftware.smack): the app's XMPP push server
 * can't be had here. The connection "connects" and "logs in" locally (any user, no password
 * check: there is no server to ask) and keeps its listeners. A sent packet reaches the
 * packet-sending listeners; the push server's part is played here: an IQ request the app sends
 * (get/set, e.g. a private-chat message) is answered with its receipt (a result IQ of the same
 * id), and a private-chat message (oblevio-tinymsg, its target a user key) is handed as a
 * <message> to the connections logged in as that user, as the receiver's push reads it (type 2:
 * the sender's key, name, head picture and text). Both arrive a moment later on the push
 * server's own thread, as over a network. The stand-in backend's own pushes (CPAY01 once an order is
 * paid) reach the connections logged in as the user they are for, the same way: push(userKey, stanza).
 * Other incoming packets are the ones a test hands in:
 * deliverIncoming("<iq type='command' id='..'><oblevio xmlns='oblevio-push'>...</oblevio></iq>")
 * or a <message> stanza; they are parsed as Smack does (IQ children by the registered
 * IQProvider) and given, on the caller's thread, to the packet listeners of every logged-in
 * connection.
 */
package org.jivesoftware.smack;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import org.json.JSONObject;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XMPPConnection {

    private static final List<XMPPConnection> CONNECTED = new CopyOnWriteArrayList<XMPPConnection>();
    /** The push server's thread: receipts and relayed messages reach the connections from here. */
    private static final ExecutorService SERVER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "xmpp-stand-in-server");
        t.setDaemon(true);
        return t;
    });
    private static final Pattern TINYMSG = Pattern.compile(
            "oblevio-tinymsg.*<message target=\"([^\"]*)\"[^>]*>\\s*<data>([^<]*)</data>", Pattern.DOTALL);

    /**
     * Test hook: hands one incoming stanza (an &lt;iq&gt; or &lt;message&gt;) to every logged-in
     * connection. Returns how many connections got it.
     */
    public static int deliverIncoming(String stanza) throws XMPPException {
        int count = 0;
        for (XMPPConnection conn : CONNECTED) {
            if (conn.isAuthenticated()) {
                conn.processPacket(parse(stanza));
                count++;
            }
        }
        return count;
    }

    /**
     * The push server's push to one user: the stanza (an &lt;iq&gt; or &lt;message&gt;) reaches, a moment later
     * on the push server's thread, the connections logged in as this user key.
     */
    public static void push(final String userKey, final String stanza) {
        SERVER.execute(new Runnable() {
            @Override
            public void run() {
                for (XMPPConnection conn : loggedInAs(userKey)) {
                    try {
                        conn.processPacket(parse(stanza));
                    } catch (XMPPException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /** The connections logged in as this user key (their address user@host/resource). */
    private static List<XMPPConnection> loggedInAs(String userKey) {
        List<XMPPConnection> out = new java.util.ArrayList<XMPPConnection>();
        for (XMPPConnection conn : CONNECTED) {
            String user = conn.getUser();
            if (conn.isAuthenticated() && user != null && user.startsWith(userKey + "@")) {
                out.add(conn);
            }
        }
        return out;
    }

    /** Test hook: forgets every connection, as a new process would (an earlier test's app made them). */
    public static void forgetAll() {
        CONNECTED.clear();
    }

    private final ConnectionConfiguration config;
    private final Map<PacketListener, PacketFilter> recvListeners = new ConcurrentHashMap<PacketListener, PacketFilter>();
    private final Map<PacketListener, PacketFilter> sendListeners = new ConcurrentHashMap<PacketListener, PacketFilter>();
    private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
    private volatile boolean connected;
    private volatile boolean authenticated;
    private String user;

    public XMPPConnection(ConnectionConfiguration config) {
        this.config = config;
    }

    public void connect() throws XMPPException {
        if (config.getHost() == null || config.getHost().length() == 0) {
            throw new XMPPException("no host to connect to");
        }
        connected = true;
        if (!CONNECTED.contains(this)) {
            CONNECTED.add(this);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    /** The full address user@host/resource once logged in, else null. */
    public String getUser() {
        return user;
    }

    public synchronized void login(String username, String password, String resource) throws XMPPException {
        if (!connected) {
            throw new IllegalStateException("Not connected to server");
        }
        if (authenticated) {
            throw new IllegalStateException("Already logged in to server.");
        }
        if (username == null || username.length() == 0 || password == null) {
            throw new XMPPException("not-authorized");
        }
        user = username + "@" + config.getServiceName() + "/" + resource;
        authenticated = true;
    }

    public void disconnect() {
        if (!connected) {
            return;
        }
        connected = false;
        authenticated = false;
        user = null;
        CONNECTED.remove(this);
        for (ConnectionListener l : connectionListeners) {
            l.connectionClosed();
        }
    }

    /** Sends nowhere: the packet only reaches the packet-sending listeners. */
    public void sendPacket(Packet packet) {
        if (!connected) {
            throw new IllegalStateException("Not connected to server");
        }
        if (packet == null) {
            throw new NullPointerException("Packet is null.");
        }
        for (Map.Entry<PacketListener, PacketFilter> e : sendListeners.entrySet()) {
            if (e.getValue().accept(packet)) {
                e.getKey().processPacket(packet);
            }
        }
        if (packet instanceof IQ && (((IQ) packet).getType() == IQ.Type.GET || ((IQ) packet).getType() == IQ.Type.SET)) {
            final IQ request = (IQ) packet;
            SERVER.execute(new Runnable() {
                @Override
                public void run() {
                    relay(request);
                }
            });
        }
    }

    /** The push server's answer to an IQ request: its receipt, and a private-chat message handed on. */
    private void relay(IQ request) {
        String child = request.getChildElementXML();
        Matcher m = TINYMSG.matcher(child == null ? "" : child);
        if (m.find()) {
            Message message = privateMessage(request, m.group(2));
            for (XMPPConnection conn : loggedInAs(m.group(1))) {
                if (message != null) {
                    message.setTo(conn.getUser());
                    conn.processPacket(message);
                }
            }
        }
        IQ receipt = new IQ() {
            @Override
            public String getChildElementXML() {
                return null;
            }
        };
        receipt.setType(IQ.Type.RESULT);
        receipt.setPacketID(request.getPacketID());
        receipt.setFrom(request.getTo());
        receipt.setTo(request.getFrom());
        if (isAuthenticated()) {
            processPacket(receipt);
        }
    }

    /**
     * The receiver's message of a chat message the app sent (Utils.makeChatStr: Base64 of {type 2, data:
     * Base64 of the message record, msgLabel: the sender's name, head_img}): Base64 of {type 2, data:
     * Base64 of the record, its senderKey the sending user's}; null for anything else.
     */
    private static Message privateMessage(IQ request, String data) {
        try {
            JSONObject sent = new JSONObject(new String(Base64.getDecoder().decode(data.trim()), StandardCharsets.UTF_8));
            if (!"2".equals(sent.optString("type"))) {
                return null;
            }
            String from = request.getFrom() == null ? "" : request.getFrom();
            JSONObject record = new JSONObject(new String(Base64.getDecoder().decode(sent.optString("data")), StandardCharsets.UTF_8));
            record.put("senderKey", from.contains("@") ? from.substring(0, from.indexOf('@')) : from);
            JSONObject body = new JSONObject();
            body.put("type", "2");
            body.put("data", base64(record.toString()));
            Message message = new Message();
            message.setPacketID(request.getPacketID());
            message.setFrom(request.getFrom());
            message.setBody(base64(body.toString()));
            return message;
        } catch (Exception e) {
            return null;
        }
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public void addPacketListener(PacketListener listener, PacketFilter filter) {
        recvListeners.put(listener, filter);
    }

    public void removePacketListener(PacketListener listener) {
        recvListeners.remove(listener);
    }

    public void addPacketSendingListener(PacketListener listener, PacketFilter filter) {
        sendListeners.put(listener, filter);
    }

    public void addConnectionListener(ConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    private void processPacket(Packet packet) {
        for (Map.Entry<PacketListener, PacketFilter> e : recvListeners.entrySet()) {
            if (e.getValue().accept(packet)) {
                e.getKey().processPacket(packet);
            }
        }
    }

    private static Packet parse(String stanza) throws XMPPException {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(stanza));
            while (parser.next() != XmlPullParser.START_TAG) {
                // skip to the root element
            }
            String id = parser.getAttributeValue("", "id");
            String to = parser.getAttributeValue("", "to");
            String from = parser.getAttributeValue("", "from");
            Packet packet;
            if ("iq".equals(parser.getName())) {
                packet = parseIQ(parser);
            } else if ("message".equals(parser.getName())) {
                packet = parseMessage(parser);
            } else {
                throw new XMPPException("not an iq or message stanza: " + parser.getName());
            }
            packet.setPacketID(id);
            packet.setTo(to);
            packet.setFrom(from);
            return packet;
        } catch (XMPPException e) {
            throw e;
        } catch (Exception e) {
            throw new XMPPException("bad stanza", e);
        }
    }

    private static IQ parseIQ(XmlPullParser parser) throws Exception {
        IQ.Type type = IQ.Type.fromString(parser.getAttributeValue("", "type"));
        IQ iq = null;
        int depth = parser.getDepth();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG && iq == null) {
                Object provider = ProviderManager.getInstance().getIQProvider(parser.getName(), parser.getNamespace());
                if (provider instanceof IQProvider) {
                    iq = ((IQProvider) provider).parseIQ(parser);
                }
            } else if ((event == XmlPullParser.END_TAG && parser.getDepth() == depth)
                    || event == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        if (iq == null) {
            // a child no provider knows: kept without its content
            iq = new IQ() {
                @Override
                public String getChildElementXML() {
                    return null;
                }
            };
        }
        iq.setType(type);
        return iq;
    }

    private static Message parseMessage(XmlPullParser parser) throws Exception {
        Message message = new Message();
        int depth = parser.getDepth();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG && "body".equals(parser.getName())) {
                message.setBody(parser.nextText());
            } else if ((event == XmlPullParser.END_TAG && parser.getDepth() == depth)
                    || event == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        return message;
    }
}

/*
 * Stand-in for Smack's IQProvider (org.jivesoftware.smack, see XMPPConnection): parses the
 * child element of an incoming IQ, the parser standing on its start tag.
 */
package org.jivesoftware.smack.provider;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public interface IQProvider {
    IQ parseIQ(XmlPullParser parser) throws Exception;
}

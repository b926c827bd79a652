/*
 * Stand-in for Smack's ProviderManager (org.jivesoftware.smack, see XMPPConnection): the IQ and
 * extension providers, by element name and namespace.
 */
package org.jivesoftware.smack.provider;

import java.util.HashMap;
import java.util.Map;

public class ProviderManager {

    private static final ProviderManager INSTANCE = new ProviderManager();

    private final Map<String, Object> iqProviders = new HashMap<String, Object>();
    private final Map<String, Object> extensionProviders = new HashMap<String, Object>();

    public static ProviderManager getInstance() {
        return INSTANCE;
    }

    private static String key(String elementName, String namespace) {
        return "<" + elementName + "/><" + namespace + "/>";
    }

    /**
     * This stub stores any object, whereas Smack throws IllegalArgumentException unless the
     * provider is an IQProvider or an IQ class.
     */
    public synchronized void addIQProvider(String elementName, String namespace, Object provider) {
        iqProviders.put(key(elementName, namespace), provider);
    }

    public synchronized Object getIQProvider(String elementName, String namespace) {
        return iqProviders.get(key(elementName, namespace));
    }

    public synchronized void addExtensionProvider(String elementName, String namespace, Object provider) {
        extensionProviders.put(key(elementName, namespace), provider);
    }
}

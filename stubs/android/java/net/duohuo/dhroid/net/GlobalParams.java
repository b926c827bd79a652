// Replacement for the dhroid library (net.duohuo.dhroid), written from the app's calls.
package net.duohuo.dhroid.net;

import java.util.Map;

/**
 * Parameters added to every DhNet request. The app binds its subclass in the IocContainer
 * (bind(MyGlobalParams.class).to(GlobalParams.class)).
 */
public abstract class GlobalParams {
	public abstract Map<String, Object> getGlobalParams();
}

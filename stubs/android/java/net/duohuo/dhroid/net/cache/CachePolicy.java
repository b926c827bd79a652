// Replacement for the dhroid library (net.duohuo.dhroid), written from the app's calls.
package net.duohuo.dhroid.net.cache;

/** How DhNet uses the answers it stored in DhDB. */
public enum CachePolicy {
	/** Always ask the server. */
	POLICY_NOCACHE,
	/** Hand the stored answer over first (Response.isCache), then the server's. */
	POLICY_CACHE_AndRefresh
}

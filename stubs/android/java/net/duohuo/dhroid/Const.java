// Replacement for the dhroid library (net.duohuo.dhroid), written from the app's calls: its global settings.
package net.duohuo.dhroid;

public class Const {
	/** InjectUtil runs from the app's base activities' setContentView when true. */
	public static boolean auto_inject = true;

	/** Keys of the answer envelope that Response reads. */
	public static String response_success = "success";
	public static String response_code = "code";
	public static String response_msg = "msg";
	public static String response_data = "data";
	public static String response_total = "total";

	/** Paging parameter names and the default page size of the list adapters. */
	public static String netadapter_page_no = "page";
	public static String netadapter_step = "step";
	public static int netadapter_step_default = 20;
	public static String netadapter_timeline = "timeline";
	public static String netadapter_json_timeline = "timeline";

	/** Threads that run DhNet requests; a failed request is tried once more when net_error_try is set. */
	public static int net_pool_size = 5;
	public static boolean net_error_try = false;

	/** Version of the DhDB store. */
	public static int DATABASE_VERSION = 1;
}

/*
 * Holds connection settings as three host and port pairs (main, picture and push) plus a logging
 * switch, each read and written through its own getter and setter.
 */
package cn.oblevio.shop.utils;

public class ConfigEntity {

	private String host;
	private boolean log_enable;
	private String pic_host;
	private String push_host;
	private int port;
	private int pic_port;
	private int push_port;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPic_host() {
		return pic_host;
	}

	public void setPic_host(String pic_host) {
		this.pic_host = pic_host;
	}

	public String getPush_host() {
		return push_host;
	}

	public void setPush_host(String push_host) {
		this.push_host = push_host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getPic_port() {
		return pic_port;
	}

	public void setPic_port(int pic_port) {
		this.pic_port = pic_port;
	}

	public int getPush_port() {
		return push_port;
	}

	public void setPush_port(int push_port) {
		this.push_port = push_port;
	}

	public boolean isLog_enable() {
		return log_enable;
	}

	public void setLog_enable(boolean log_enable) {
		this.log_enable = log_enable;
	}

	@Override
	public String toString() {
		// Lists every field, so unset hosts print as null, unset ports as 0 and the switch as
		// false, which are the field defaults.
		return "ConfigEntity [host=" + host + ", pic_host=" + pic_host
				+ ", push_host=" + push_host + ", port=" + port + ", pic_port="
				+ pic_port + ", push_port=" + push_port + ", log_enable="
				+ log_enable + "]";
	}

}

/*
 * Carries connection settings: host names and ports for several services, plus a log switch. Most
 * fields are protected, so EnvironmentEntity can copy them straight from another instance without
 * going through getters. The accessors store and return values as given, with no checks on port
 * ranges or host format.
 */
package cn.oblevio.shop.entity.environment;

public class ConfigEntity {
    protected String bss_host;
    protected String host;
    protected String pic_host;
    protected String saas_host;
    protected String push_host;
    /**
     * Ports are plain ints with no range check, so 0 means either unset or set to 0.
     */
    protected int port;
    protected int pic_port;
    protected int push_port;
    protected int saas_port;
    /**
     * Reads false until set, since it is a primitive boolean.
     */
    protected boolean log_enable;

    public String getBss_host() {
        return bss_host;
    }

    public void setBss_host(String bss_host) {
        this.bss_host = bss_host;
    }

    public int getSaas_port() {
        return saas_port;
    }

    public void setSaas_port(int saas_port) {
        this.saas_port = saas_port;
    }

    public int getBss_port() {
        return bss_port;
    }

    public void setBss_port(int bss_port) {
        this.bss_port = bss_port;
    }

    protected int bss_port;

    public String getSaas_host() {
        return saas_host;
    }

    public void setSaas_host(String saas_host) {
        this.saas_host = saas_host;
    }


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
        // Lists ten fields but leaves out bss_port, h5_host and h5_port, so those three never
        // appear in the string form, and String fields show as 'null' when unset.
        return "ConfigEntity{" +
                "host='" + host + '\'' +
                ", pic_host='" + pic_host + '\'' +
                ", saas_host='" + saas_host + '\'' +
                ", bss_host='" + bss_host + '\'' +
                ", push_host='" + push_host + '\'' +
                ", port=" + port +
                ", pic_port=" + pic_port +
                ", push_port=" + push_port +
                ", saas_port=" + saas_port +
                ", log_enable=" + log_enable +
                '}';
    }

    /**
     * Private, unlike the protected fields above, so a subclass reaches h5_host and h5_port only
     * through their getters and setters, and the port reads 0 until set.
     */
    private String h5_host;

    public String getH5_host() {
        return h5_host;
    }

    public void setH5_host(String h5_host) {
        this.h5_host = h5_host;
    }

    public int getH5_port() {
        return h5_port;
    }

    public void setH5_port(int h5_port) {
        this.h5_port = h5_port;
    }

    private int h5_port;
}

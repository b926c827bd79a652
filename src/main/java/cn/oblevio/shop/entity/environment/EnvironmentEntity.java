/*
 * Extends the connection settings with further service hosts and a pay port. The copy constructor
 * takes selected values from an existing ConfigEntity, and the added fields are reached through
 * their own getters and setters.
 */
package cn.oblevio.shop.entity.environment;

public class EnvironmentEntity extends ConfigEntity {
    protected String payHost;
    protected int payPort;
    protected String wechatHost;
    protected String h5Host;
    protected String h5Port;
    protected String paymentHost;
    protected String bssHost;
    protected String fxHost;
    protected String sellHost;

    public EnvironmentEntity() {
    }

    /**
     * Copies host, pic_host, push_host and their three matching ports, and puts entity.bss_host
     * into the camelCase bssHost, while inherited bss_host, saas_host, saas_port, bss_port,
     * log_enable and all added fields keep their defaults. So afterwards getBssHost() returns the
     * source's bss_host while getBss_host() returns null. A null argument throws
     * NullPointerException at the first field read.
     */
    public EnvironmentEntity(ConfigEntity entity) {
        this.host = entity.host;
        this.pic_host = entity.pic_host;
        this.push_host = entity.push_host;
        this.port = entity.port;
        this.pic_port = entity.pic_port;
        this.push_port = entity.push_port;
        this.bssHost = entity.bss_host;
    }

    public String getPayHost() {
        return payHost;
    }

    public void setPayHost(String payHost) {
        this.payHost = payHost;
    }

    public int getPayPort() {
        return payPort;
    }

    public void setPayPort(int payPort) {
        this.payPort = payPort;
    }

    public String getWechatHost() {
        return wechatHost;
    }

    public void setWechatHost(String wechatHost) {
        this.wechatHost = wechatHost;
    }

    public String getH5Host() {
        return h5Host;
    }

    public void setH5Host(String h5Host) {
        this.h5Host = h5Host;
    }

    public String getPaymentHost() {
        return paymentHost;
    }

    public void setPaymentHost(String paymentHost) {
        this.paymentHost = paymentHost;
    }

    public String getBssHost() {
        return bssHost;
    }

    public void setBssHost(String bssHost) {
        this.bssHost = bssHost;
    }

    public String getFxHost() {
        return fxHost;
    }

    public void setFxHost(String fxHost) {
        this.fxHost = fxHost;
    }

    public String getSellHost() {
        return sellHost;
    }

    public void setSellHost(String sellHost) {
        this.sellHost = sellHost;
    }
}

/*
 * Keeps one process-wide holder for a web-view access token key, value and expiry time. The static
 * block creates the only instance when the class initialises, and the private constructor blocks
 * any other, so getInstance never returns null and every caller shares the same fields.
 */
package cn.oblevio.shop.entity;

public class CookieForWebViewEntity {
    private String accessToken_key;
    private String accessToken_value;
    private String expire_time;
    private static  CookieForWebViewEntity instance;

    public static CookieForWebViewEntity getInstance(){
        return instance;
    }

    private CookieForWebViewEntity() {
    }

    static{
        instance = new CookieForWebViewEntity();
    }

    public String getAccessToken_key() {
        return accessToken_key;
    }

    public void setAccessToken_key(String accessToken_key) {
        this.accessToken_key = accessToken_key;
    }

    public String getAccessToken_value() {
        return accessToken_value;
    }

    public void setAccessToken_value(String accessToken_value) {
        this.accessToken_value = accessToken_value;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    /**
     * Sets all three fields back to null, the state right after construction. The instance itself
     * stays and is reused.
     */
    public void clear(){
        accessToken_key = null;
        accessToken_value = null;
        expire_time = null;
    }
}

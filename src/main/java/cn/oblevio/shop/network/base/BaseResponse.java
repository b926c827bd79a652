/*
 * Generic envelope for server replies, holding a status, code, error text and a payload of type T,
 * together with count fields and a nested TargetBean of string metadata. Several values have two
 * independent fields under different spellings: data and content, errorMessage and error_message,
 * totalCount and total_count. Setting one never touches its twin, so callers must read whichever
 * one the reply filled. Only status, data, errorMessage and code are protected, so subclasses can
 * reach them directly.
 */
package cn.oblevio.shop.network.base;

public class BaseResponse<T> {
    /**
     * The int fields default to 0 when never set, so a real 0 cannot be told apart from an absent
     * value.
     */
    protected int status;
    protected T data;
    protected String errorMessage;
    protected int code;
    // 数据是否被加密
    private int encrypt;
    private int totalCount;// 总条数
    private int total_count;// 总条数
    /**
     * rows is kept apart from both total-count fields and is not derived from them.
     */
    private int rows;
    /**
     * Same type T as data but a separate field; a caller reading one payload slot sees null in the
     * other unless both were set.
     */
    private T content;
    private String error_message;
    private String uri;
    /**
     * Null unless the reply or a caller sets it; no getter creates one.
     */
    private TargetBean target;

    /**
     * The getters and setters below only read or write their own field; none falls back to its
     * twin.
     */
    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public TargetBean getTarget() {
        return target;
    }

    public void setTarget(TargetBean target) {
        this.target = target;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }


    /**
     * Prints every field, including both spellings of each pair. target prints as the default
     * Object text because TargetBean does not override toString.
     */
    @Override
    public String toString() {
        return "BaseResponse{" +
                "status=" + status +
                ", data=" + data +
                ", errorMessage='" + errorMessage + '\'' +
                ", code=" + code +
                ", encrypt=" + encrypt +
                ", totalCount=" + totalCount +
                ", total_count=" + total_count +
                ", rows=" + rows +
                ", content=" + content +
                ", error_message='" + error_message + '\'' +
                ", uri='" + uri + '\'' +
                ", target=" + target +
                '}';
    }

    /**
     * Plain holder of eleven String fields, each null until set, with no logic and no toString of
     * its own.
     */
    public static class TargetBean {
        private String access_token;
        private String app_code;
        private String plat_type;
        private String app_name;
        private String pid;
        private String app_version;
        private String plat_version;
        private String main_order_id;
        private String user_key;
        private String shop_id;
        private String device_name;

        public String getDevice_name() {
            return device_name;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        public String getShop_id() {
            return shop_id;
        }

        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
        }

        public String getUser_key() {
            return user_key;
        }

        public void setUser_key(String user_key) {
            this.user_key = user_key;
        }

        public String getMain_order_id() {
            return main_order_id;
        }

        public void setMain_order_id(String main_order_id) {
            this.main_order_id = main_order_id;
        }

        public String getPlat_version() {
            return plat_version;
        }

        public void setPlat_version(String plat_version) {
            this.plat_version = plat_version;
        }

        public String getApp_version() {
            return app_version;
        }

        public void setApp_version(String app_version) {
            this.app_version = app_version;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getPlat_type() {
            return plat_type;
        }

        public void setPlat_type(String plat_type) {
            this.plat_type = plat_type;
        }

        public String getApp_code() {
            return app_code;
        }

        public void setApp_code(String app_code) {
            this.app_code = app_code;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }
    }

}

/*
 * Adds product details to ItemBean and reports itself as a product. getType returns the constant 1
 * and getId returns productId, so code working with ItemBean gets this product's id without
 * knowing the subclass. The remaining fields are plain data with accessors, stored without checks.
 * toString prints only the fields declared here.
 */
package cn.oblevio.shop.entity;

public class ProductItemBean extends ItemBean {

    private int productId;
    private String productName;
    private String productImgUrl;
    private String productCompany;
    private String productNet;
    /**
     * productPrice and itemPercentage are floats with no range checks.
     */
    private float productPrice;
    private int itemDrawType;
    private float itemPercentage;

    /**
     * Constant, not stored in a field, so no setter can change the type this class reports.
     */
    @Override
    public int getType() {
        return 1;
    }

    /**
     * Returns productId, so setProductId also changes what getId reports.
     */
    @Override
    public int getId() {
        return productId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImgUrl() {
        return productImgUrl;
    }

    public void setProductImgUrl(String productImgUrl) {
        this.productImgUrl = productImgUrl;
    }

    public String getProductCompany() {
        return productCompany;
    }

    public void setProductCompany(String productCompany) {
        this.productCompany = productCompany;
    }

    public String getProductNet() {
        return productNet;
    }

    public void setProductNet(String productNet) {
        this.productNet = productNet;
    }

    public float getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(float productPrice) {
        this.productPrice = productPrice;
    }

    public int getItemDrawType() {
        return itemDrawType;
    }

    public void setItemDrawType(int itemDrawType) {
        this.itemDrawType = itemDrawType;
    }

    public float getItemPercentage() {
        return itemPercentage;
    }

    public void setItemPercentage(float itemPercentage) {
        this.itemPercentage = itemPercentage;
    }

    /**
     * Lists only the eight fields declared here; state held in ItemBean is not printed.
     */
    @Override
    public String toString() {
        return "ProductItemBean{" +
                "productId=" + productId +
                ", productName='" + productName + '\'' +
                ", productImgUrl='" + productImgUrl + '\'' +
                ", productCompany='" + productCompany + '\'' +
                ", productNet='" + productNet + '\'' +
                ", productPrice=" + productPrice +
                ", itemDrawType=" + itemDrawType +
                ", itemPercentage=" + itemPercentage +
                '}';
    }
}

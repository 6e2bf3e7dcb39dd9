/*
 * Holder of the product id, name, and major and minor version; the public fields can be set
 * directly or through the setters, which do nothing more.
 */
package com.dallezo.androidvideocalling.qlm;

/**
 * Product named in a validated QLM activation key.
 */
public class QlmProduct {
    public int productID;
    public String productName;
    public int majorVersion;
    public int minorVersion;

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setMajorVersion(int majorVersion) {
        this.majorVersion = majorVersion;
    }

    public void setMinorVersion(int minorVersion) {
        this.minorVersion = minorVersion;
    }
}

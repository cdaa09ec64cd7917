/*
 * Holds a delivery address: consignee name and mobile, province, city, district and detail line,
 * its id, a defaultAddress value and a wishId. Every field is public and also has a plain setter.
 * All fields except wishId also have a getter.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class AddressInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String consigneeName;
    public String consigneeMobile;
    public String detailAddress;
    public int addressId;
    /**
     * Stored as an int, not a boolean; this code attaches no meaning to its values.
     */
    public int defaultAddress;
    /**
     * Has a setter but no getter, so readers use the public field.
     */
    public long wishId;
    public String province;
    public String city;
    public String district;

    /**
     * The getters and setters only read and write the fields, with no checks, so null strings and
     * any int pass through unchanged.
     */
    public int getAddressId() {
        return addressId;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public String getConsigneeMobile() {
        return consigneeMobile;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public int getDefaultAddress() {
        return defaultAddress;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public void setConsigneeMobile(String consigneeMobile) {
        this.consigneeMobile = consigneeMobile;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public void setDefaultAddress(int defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    public void setWishId(long wishId) {
        this.wishId = wishId;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}

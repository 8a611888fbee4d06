/*
 * Keeps a postal code, country and street as plain strings; getCode, getCountry and getStreet
 * return whatever setCode, setCountry and setStreet last stored, or null before the first set.
 */
package com.alleren.app.model;

public class PostalAddress {
    /**
     * The code is a String, so leading zeros and letters are kept exactly as given.
     */
    private String code;
    private String country;
    private String street;

    public String getCountry() {
        return country;
    }

    public String getStreet() {
        return street;
    }

    public String getCode() {
        return code;
    }

    public void setCity(String city) {

    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setRegion(String region) {

    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFax(String fax) {

    }

    public void setWebsite(String website) {

    }

    public void setNotes(String notes) {

    }

    public void setLabel(String label) {

    }

    public void setSubtitle(String subtitle) {

    }

    public void setTitle(String title) {

    }


}

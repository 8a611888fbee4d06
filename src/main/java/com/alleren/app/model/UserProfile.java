/*
 * Holds a user's contact details (name, email, phone, address, city and zip) plus a list of tags,
 * and each getter returns what its setter last stored. Nothing is validated or normalized, and
 * every field is null until set.
 */
package com.alleren.app.model;

import java.util.ArrayList;

public class UserProfile  {
    private String name;
    /**
     * The caller's list is kept by reference, so edits made to it after setTags show through
     * getTags.
     */
    private ArrayList<String> tags;
    private String email;
    private String phone;
    private String address;
    private String city;
    /**
     * Kept as a String so leading zeros survive.
     */
    private String zip;

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public String getCity() {
        return city;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getZip() {
        return zip;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setNote(String note) {

    }
}

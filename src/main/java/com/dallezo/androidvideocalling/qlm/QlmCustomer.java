/*
 * Holder of the customer's company, full name and email; the fields are public and also have
 * setters, with no getters or checks.
 */
package com.dallezo.androidvideocalling.qlm;

/**
 * Customer named in a validated QLM activation key.
 */
public class QlmCustomer {
    public String userCompany;
    public String userFullName;
    public String userEmail;

    public void setUserCompany(String userCompany) {
        this.userCompany = userCompany;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }
}

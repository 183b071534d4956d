/*
 * Holds a company's name, tax number, email and telephone for invoices; it is serializable, so it
 * can be passed between screens.
 */
package com.priteren.smart.freezer.bean;

import java.io.Serializable;

/**
 * 已开过的发票抬头
 */
public class InvoiceBean implements Serializable {

    public String companyName;

    public String taxNumber;

    public String email;

    public String telephone;

    public String getCompanyName() {
        return companyName;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getTelephone() {
        return telephone;
    }
}

/*
 * Collects the fields of a form through setters and reports through canCommit whether they are
 * complete enough to submit.
 */
package com.bratatia.car.model;

import android.text.TextUtils;

import com.bratatia.car.helper.FunctorHelper;

public class UploadCertificateModel {

    private String ali_account;

    private String name;

    private String phone;

    private String code;

    public void setAliAccount(String value) {
        this.ali_account = value;
    }

    public String aliAccount() {
        return this.ali_account;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String name() {
        return this.name;
    }

    public void setPhone(String value) {
        this.phone = value;
    }

    public String phone() {
        return this.phone;
    }

    public String code() {
        return this.code;
    }

    public void setCode(String value) {
        this.code = value;
    }

    /**
     * True only when ali_account passes FunctorHelper.regexPhone or regexEmail, name is non-empty,
     * phone has exactly 11 characters and code exactly 4; for example a 10-character phone or a
     * 5-character code fails.
     */
    public boolean canCommit() {
        return (FunctorHelper.regexPhone(ali_account)
                || FunctorHelper.regexEmail(ali_account))
                && !TextUtils.isEmpty(this.name)
                && !TextUtils.isEmpty(this.phone)
                && this.phone.length() == 11
                && !TextUtils.isEmpty(this.code)
                && this.code.length() == 4;
    }
}

/*
 * One class serves both directions: Gson fills it from the data of do=withdraw, and the bind
 * screens fill it through the setters before putting it in a Bundle. It serializes because every
 * field is a String; a field of a non-serializable type would make that serialization fail.
 */
package com.ralvador.xz.main.bean;

import java.io.Serializable;

/**
 * A withdrawal account: filled by the bind screens and passed on in a Bundle, and the data of
 * do=withdraw, where title is the bank name.
 */
public class TiXianDataBean implements Serializable {
    private String id;
    /**
     * title has no setter, so only a parsed reply sets it, and an object built through the setters
     * keeps it null.
     */
    private String title;
    private String realname;
    private String cardNumber;
    private String bankAddress;
    private String bankDeposit;
    private String account;
    private String phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getBankAddress() {
        return bankAddress;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }

    public String getBankDeposit() {
        return bankDeposit;
    }

    public void setBankDeposit(String bankDeposit) {
        this.bankDeposit = bankDeposit;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

/*
 * Holds the logged-in user's identity, contact details, account identifiers, login state, product
 * list and customer label. Most members are plain accessors. The constructor guarantees a non-null
 * empty product list and a CONSUMER label. addProduct keeps that list free of duplicates, and
 * isBusiness and getLabelId derive their results from the label.
 */
package com.eltetix.ivattenfall.model;

import android.util.Log;

import java.util.ArrayList;

public class UserModel {


    private static final String TAG = "UserModel";

    /**
     * Gender codes and a date pattern in Java date letters: two-digit day, two-digit month and
     * four-digit year separated by hyphens.
     */
    public static final String GENDER_MALE   = "M";
    public static final String GENDER_FEMALE = "F";
    public static final String DATE_FORMAT   = "dd-MM-yyyy";

    private String username;
    private String password;
    private String firstname;
    private String lastname;
    private String addressStreet;
    private String addressCity;
    private String addressZipcode;
    private String gender;

    /**
     * Identifier strings stored as given; nothing here checks or links them.
     */
    private String bpid;
    private String cpid;
    private String caid;

    private String accountNumber;
    private String contractNumber;

    private String paymentType;
    private String  receivingMode;
    /**
     * Boxed Boolean starting at false; isLoggedIn unboxes it, and setLoginStatus takes a
     * primitive, so the setter cannot make it null.
     */
    private Boolean isLoggedIn = false;
    private ArrayList<String> products;
    private String name;
    /**
     * Kept as one unparsed string; nothing in this class reads or splits it.
     */
    private String jsonStringAddressFromMasterkey;
    private String birthdate;
    private String phonenumberMobile;
    private String phonenumberLandline;
    private String prefix;
    private String companyName;
    /**
     * Company fields are stored for every label; nothing here ties them to isBusiness.
     */
    private String KVKNumber;
    private String contactPerson;

    private LabelEnum label;

    /**
     * Both defaults matter: addProduct iterates products and getLabelId calls into label, so
     * neither may be null after construction.
     */
    public UserModel() {
        this.products = new ArrayList<>();
        label = LabelEnum.CONSUMER;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAddressStreet() {
        return addressStreet;
    }

    public void setAddressStreet(String addressStreet) {
        this.addressStreet = addressStreet;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public String getReceivingMode() {
        return receivingMode;
    }

    public void setReceivingMode(String receivingMode) {
        this.receivingMode = receivingMode;
    }

    public String getAddressZipcode() {
        return addressZipcode;
    }

    public void setAddressZipcode(String addressZipcode) {
        this.addressZipcode = addressZipcode;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    public void setLoginStatus(boolean isLoggedIn) {
        this.isLoggedIn = isLoggedIn;
    }

    /**
     * Stored independently of firstname and lastname; neither of their setters updates it.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthdate() {
        // Both the getter and the setter write the birthdate to the debug log on each call.
        Log.d(TAG, "getBirthdate birthdate = " + birthdate);

        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        Log.d(TAG, "setBirthdate birthdate = " + birthdate);

        this.birthdate = birthdate;
    }

    public String getPhonenumberLandline() {
        return phonenumberLandline;
    }

    public void setPhonenumberLandline(String phonenumberLandline) {
        this.phonenumberLandline = phonenumberLandline;
    }

    public String getPhonenumberMobile() {
        return phonenumberMobile;
    }

    public void setPhonenumberMobile(String phonenumberMobile) {
        this.phonenumberMobile = phonenumberMobile;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    public void setLabel(LabelEnum label) {
        this.label = label;
    }

    public boolean isBusiness(){
        // True only for MKB, KZM and MSJ; CONSUMER, any other label or a null label gives false.
        return (label != LabelEnum.MKB && label != LabelEnum.KZM && label != LabelEnum.MSJ) ? false : true;
    }

    public LabelEnum getLabel() {
        return label;
    }

    public String getLabelId() {
        // Delegates to the label, which is CONSUMER by default; after setLabel(null) this throws
        // NullPointerException.
        return label.getLabelId();
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    private boolean checkIfProductAlreadyInList(String product) {
        // Linear scan with case-sensitive equals, so "A" and "a" count as different products.
        for(String p : products) {
            if (p.equals(product)) {
                return true;
            }
        }

        return false;
    }

    public void addProduct(String product) {
        // Duplicates are skipped silently, e.g. adding the same string twice leaves one entry;
        // each add scans the whole list.
        if (!checkIfProductAlreadyInList(product)) {
            this.products.add(product);
        }
    }

    public ArrayList<String> getProducts() {
        // Returns the internal list itself, so changes made by the caller bypass the duplicate
        // check.
        return products;
    }

    public void setProducts(ArrayList<String> products) {
        // Replaces the list reference as given: entries in it are not checked for duplicates, and
        // later addProduct calls modify that caller-supplied list.
        this.products = products;
    }


    public String getBpid() {
        return bpid;
    }

    public void setBpid(String bpid) {
        this.bpid = bpid;
    }

    public String getCpid() {
        return cpid;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }

    public String getCaid() {
        return caid;
    }

    public void setCaid(String caid) {
        this.caid = caid;
    }

    public String getJsonStringAddressFromMasterkey() {
        return jsonStringAddressFromMasterkey;
    }

    public void setJsonStringAddressFromMasterkey(String jsonStringAddressFromMasterkey) {
        this.jsonStringAddressFromMasterkey = jsonStringAddressFromMasterkey;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getKVKNumber() {
        return KVKNumber;
    }

    public void setKVKNumber(String KVKNumber) {
        this.KVKNumber = KVKNumber;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }
}

/*
 * Holds one patient's registration row as a plain bean that Gson reads from and writes to JSON,
 * each annotated field under the key in its matching constant. Through Model it also offers the id
 * accessors and two hooks that take a DAO. No method here checks or derives a value: each setter
 * stores its argument as given, null included.
 */
package com.dalnonor.model;

import com.dalnonor.dao.DAO;
import com.dalnonor.dao.DAOException;
import com.google.gson.annotations.SerializedName;

/**
 * The patient's own row: registration details, login and address. Sent to the service as JSON
 * and stored through UserDetailsDAO. bloodGroup, rhFactor and authenticated are not stored.
 */
public class UserData implements WsModel, Model {

    /**
     * Gson matches these keys exactly and case-sensitively, so changing a string changes the JSON
     * key that is read and written, not only a Java name.
     */
    private static final String ID = "ID";
    private static final String PATIENT_ID = "PatientID";
    private static final String FIRST_NAME = "FirstName";
    private static final String LAST_NAME = "LastName";
    private static final String DOB = "DOB";
    private static final String AGE = "Age";
    private static final String GENDER = "Gender";
    private static final String MOBILE_NUMBER = "MobileNumber";
    private static final String USER_NAME = "UserName";
    private static final String PASSWORD = "Password";
    private static final String CURRENT_ADDRESS = "CurrentAddress";
    private static final String PERMANENT_ADDRESS = "PermanentAddress";
    /**
     * These address parts sit beside the whole-address strings above, and no code here builds one
     * from the others, so each must be set on its own.
     */
    private static final String HOUSE_NO = "HouseNo";
    private static final String STREET_NAME = "Street";
    private static final String LOCALITY = "Locality";
    private static final String CITY = "City";
    private static final String PINCODE = "Pincode";
    private static final String STATE = "State";
    private static final String COUNTRY = "Country";
    private static final String MEDICAL_CONDITION = "MedicalCondition";
    /**
     * No key is declared for rhFactor, and the field below carries no annotation.
     */
    private static final String BLOOD_GROUP = "BloodGroup";
    private static final String AUTHENTICATED = "Authenticated";
    private static final String CREATED_ON = "CreatedOn";
    private static final String UPDATED_ON = "UpdatedOn";

    /**
     * id is this row's own key and differs from patientId, which ties the row to a patient; Gson
     * leaves either null when its key is absent.
     */
    @SerializedName(ID)
    private Long id;
    @SerializedName(PATIENT_ID)
    private Long patientId;
    @SerializedName(FIRST_NAME)
    private String firstName;
    @SerializedName(LAST_NAME)
    private String lastName;
    /**
     * dob and age are separate strings, and setting one never updates the other.
     */
    @SerializedName(DOB)
    private String dob;
    @SerializedName(AGE)
    private String age;
    /**
     * Free text; no set of values is enforced here.
     */
    @SerializedName(GENDER)
    private String gender;
    /**
     * As a String it keeps a leading zero or plus sign, and no format is checked.
     */
    @SerializedName(MOBILE_NUMBER)
    private String mobileNumber;
    @SerializedName(USER_NAME)
    private String userName;
    @SerializedName(PASSWORD)
    private String password;
    @SerializedName(CURRENT_ADDRESS)
    private String currentAddress;
    @SerializedName(PERMANENT_ADDRESS)
    private String permanentAddress;
    @SerializedName(HOUSE_NO)
    private String houseNo;
    @SerializedName(STREET_NAME)
    private String streetName;
    @SerializedName(LOCALITY)
    private String locality;
    @SerializedName(CITY)
    private String city;
    /**
     * A Long, so the JSON value must be a number, null, or text that parses as one; anything else
     * fails the whole parse.
     */
    @SerializedName(PINCODE)
    private Long pincode;
    @SerializedName(STATE)
    private String state;
    @SerializedName(COUNTRY)
    private String country;
    @SerializedName(MEDICAL_CONDITION)
    private String medicalCondition;
    @SerializedName(BLOOD_GROUP)
    private String bloodGroup;
    private Integer rhFactor;
    /**
     * A primitive int, so an absent or null Authenticated key leaves 0, never null.
     */
    @SerializedName(AUTHENTICATED)
    private int authenticated;
    /**
     * Timestamps stay as the service's text, and nothing here parses or orders them.
     */
    @SerializedName(CREATED_ON)
    private String createdOn;
    @SerializedName(UPDATED_ON)
    private String updatedOn;
    /**
     * It is neither annotated nor transient, so Gson still writes it as "fresh"; nothing in this
     * class sets it.
     */
    private boolean fresh;

    /**
     * Required by the implemented interfaces; returns the row key, which is null until one is set.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getPatientId() {
        return patientId;
    }

    public void setPatientId(Long patientId) {
        this.patientId = patientId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCurrentAddress() {
        return currentAddress;
    }

    public void setCurrentAddress(String currentAddress) {
        this.currentAddress = currentAddress;
    }

    public String getPermanentAddress() {
        return permanentAddress;
    }

    public void setPermanentAddress(String permanentAddress) {
        this.permanentAddress = permanentAddress;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * May return null, and unboxing that into a long without a check throws.
     */
    public Long getPincode() {
        return pincode;
    }

    public void setPincode(Long pincode) {
        this.pincode = pincode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getMedicalCondition() {
        return medicalCondition;
    }

    public void setMedicalCondition(String medicalCondition) {
        this.medicalCondition = medicalCondition;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public Integer getRhFactor() {
        return rhFactor;
    }

    public void setRhFactor(Integer rhFactor) {
        this.rhFactor = rhFactor;
    }

    public int getAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(int authenticated) {
        this.authenticated = authenticated;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public boolean isFresh() {
        return fresh;
    }

    public void setFresh(boolean fresh) {
        this.fresh = fresh;
    }

    /**
     * An empty Model hook, so this class adds no step here and throws no DAOException.
     */
    @Override
    public void beforeCreate(DAO dao) throws DAOException {

    }

    /**
     * Also empty, so updatedOn and other fields are not refreshed here and must be set by the
     * caller.
     */
    @Override
    public void beforeUpdate(DAO dao) throws DAOException {

    }
}

/*
 * Carries one student's profile record as Gson reads it from JSON. It covers name, address,
 * parent, enrollment codes and test fields, each with a plain getter and setter that neither
 * validates nor converts. Every field is marked @Expose, so it is still included when a Gson
 * instance is built to serialize only annotated fields. Dates and numeric-looking values are kept
 * as raw strings. Fields whose JSON shape is not fixed are typed Object, so the caller must check
 * the runtime type before using them.
 */
package com.eldadex.skedula.ui.student.anecdotals.models;

import com.google.gson.annotations.Expose;

public class Detail {

    /**
     * Kept as the raw string from the payload and not parsed into a date, so callers must parse it
     * themselves and handle the format.
     */
    @Expose
    private String adminDate;
    @Expose
    private String apartmentNumber;
    @Expose
    private String city;
    @Expose
    private String cohort;
    @Expose
    private String counselor;
    /**
     * Like adminDate, left as an unparsed string.
     */
    @Expose
    private String dob;
    /**
     * Typed Object, so Gson stores whatever JSON value arrives: a String, a Double for any number,
     * a Boolean, a map for an object, a list for an array, or null. The same holds for ofcRoom,
     * ofcTeacher, promoFlag, rr, rs, spEd and tt.
     */
    @Expose
    private Object ell;
    @Expose
    private String ethnicCode;
    @Expose
    private String firstName;
    @Expose
    private String gec;
    @Expose
    private String gender;
    @Expose
    private String geoCode;
    @Expose
    private String gradeLevel;
    @Expose
    private String homeLangCode;
    /**
     * Public, unlike most fields here, so code can read or write it directly as well as through
     * getLastName and setLastName. Both routes touch the same value.
     */
    @Expose
    public String lastName;
    @Expose
    private String mealCode;
    @Expose
    private String ofc;
    @Expose
    private Object ofcRoom;
    @Expose
    private Object ofcTeacher;
    @Expose
    private String parentFirstName;
    @Expose
    private String parentLastName;
    @Expose
    private String phone;
    @Expose
    private String plEng;
    @Expose
    private String plMath;
    @Expose
    private Object promoFlag;
    /**
     * Scores are held as strings, so the value is not checked and any arithmetic needs an explicit
     * parse by the caller.
     */
    @Expose
    private String rawEng;
    @Expose
    private String rawMath;
    @Expose
    private Object rr;
    @Expose
    private Object rs;
    @Expose
    private Object spEd;
    @Expose
    private String state;
    @Expose
    private String street;
    /**
     * Public like lastName; direct writes skip setStudentId but store the same field the getter
     * returns.
     */
    @Expose
    public String studentId;
    @Expose
    private Object tt;
    /**
     * A string keeps leading zeros that a numeric type would drop, so "01234" stays five
     * characters.
     */
    @Expose
    private String zip;

    public String getAdminDate() {
        return adminDate;
    }

    public void setAdminDate(String adminDate) {
        this.adminDate = adminDate;
    }

    public String getApartmentNumber() {
        return apartmentNumber;
    }

    public void setApartmentNumber(String apartmentNumber) {
        this.apartmentNumber = apartmentNumber;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCohort() {
        return cohort;
    }

    public void setCohort(String cohort) {
        this.cohort = cohort;
    }

    public String getCounselor() {
        return counselor;
    }

    public void setCounselor(String counselor) {
        this.counselor = counselor;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    /**
     * Returns the untyped value exactly as Gson built it; callers should test its type with
     * instanceof before casting.
     */
    public Object getEll() {
        return ell;
    }

    public void setEll(Object ell) {
        this.ell = ell;
    }

    public String getEthnicCode() {
        return ethnicCode;
    }

    public void setEthnicCode(String ethnicCode) {
        this.ethnicCode = ethnicCode;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getGec() {
        return gec;
    }

    public void setGec(String gec) {
        this.gec = gec;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGeoCode() {
        return geoCode;
    }

    public void setGeoCode(String geoCode) {
        this.geoCode = geoCode;
    }

    public String getGradeLevel() {
        return gradeLevel;
    }

    public void setGradeLevel(String gradeLevel) {
        this.gradeLevel = gradeLevel;
    }

    public String getHomeLangCode() {
        return homeLangCode;
    }

    public void setHomeLangCode(String homeLangCode) {
        this.homeLangCode = homeLangCode;
    }

    /**
     * Reads the same public field that other code may set directly.
     */
    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMealCode() {
        return mealCode;
    }

    public void setMealCode(String mealCode) {
        this.mealCode = mealCode;
    }

    public String getOfc() {
        return ofc;
    }

    public void setOfc(String ofc) {
        this.ofc = ofc;
    }

    public Object getOfcRoom() {
        return ofcRoom;
    }

    public void setOfcRoom(Object ofcRoom) {
        this.ofcRoom = ofcRoom;
    }

    public Object getOfcTeacher() {
        return ofcTeacher;
    }

    public void setOfcTeacher(Object ofcTeacher) {
        this.ofcTeacher = ofcTeacher;
    }

    public String getParentFirstName() {
        return parentFirstName;
    }

    public void setParentFirstName(String parentFirstName) {
        this.parentFirstName = parentFirstName;
    }

    public String getParentLastName() {
        return parentLastName;
    }

    public void setParentLastName(String parentLastName) {
        this.parentLastName = parentLastName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPlEng() {
        return plEng;
    }

    public void setPlEng(String plEng) {
        this.plEng = plEng;
    }

    public String getPlMath() {
        return plMath;
    }

    public void setPlMath(String plMath) {
        this.plMath = plMath;
    }

    /**
     * Untyped like ell; a JSON true arrives as Boolean, while 1 arrives as Double 1.0, not
     * Integer.
     */
    public Object getPromoFlag() {
        return promoFlag;
    }

    public void setPromoFlag(Object promoFlag) {
        this.promoFlag = promoFlag;
    }

    public String getRawEng() {
        return rawEng;
    }

    public void setRawEng(String rawEng) {
        this.rawEng = rawEng;
    }

    public String getRawMath() {
        return rawMath;
    }

    public void setRawMath(String rawMath) {
        this.rawMath = rawMath;
    }

    public Object getRr() {
        return rr;
    }

    public void setRr(Object rr) {
        this.rr = rr;
    }

    public Object getRs() {
        return rs;
    }

    public void setRs(Object rs) {
        this.rs = rs;
    }

    public Object getSpEd() {
        return spEd;
    }

    public void setSpEd(Object spEd) {
        this.spEd = spEd;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * Returns the public field, so any direct assignment elsewhere is visible here.
     */
    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public Object getTt() {
        return tt;
    }

    public void setTt(Object tt) {
        this.tt = tt;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

}

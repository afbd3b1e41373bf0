/*
 * Holds one contact's name parts, relation, residence, three phone numbers and email as strings.
 * With only getters and no constructor or setters, nothing in this class changes the values after
 * they are set.
 */
package com.eldadex.skedula.ui.student.contact;

/**
 * A contact of a student, as GET /students/{id}/contacts lists it.
 */
public class Contact {

    private String firstName;
    private String lastName;
    private String relation;
    private String resides;
    private String homePhone;
    private String workPhone;
    private String cellPhone;
    private String email;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getRelation() {
        return relation;
    }

    public String getResides() {
        return resides;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public String getEmail() {
        return email;
    }
}

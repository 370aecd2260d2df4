/*
 * Gson fills one of these for each element of a setSign answer's data list. Only flag has a
 * setter, so it is the one field callers can change after parsing.
 */
package com.belvabex.sign_in.model;

/**
 * One person in a setSign answer: the person signed in, or one of several candidates.
 */
public class EntranceSignInfo {

    private String id;
    private String name;
    private String telphone;
    private String email;
    private String flag;
    private String code;
    private String ticket_id;
    private String if_signin;
    private String ticket_name;
    /**
     * The same name as the signin_detail_id that DeleteSignedRequest takes.
     */
    private String signin_detail_id;
    /**
     * Named signin_time here, while ChangeStateModlePerson uses sign_time; Gson matches each field
     * by its own name.
     */
    private String signin_time;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getEmail() {
        return email;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getCode() {
        return code;
    }

    public String getTicket_id() {
        return ticket_id;
    }

    public String getIf_signin() {
        return if_signin;
    }

    public String getTicket_name() {
        return ticket_name;
    }

    public String getSignin_detail_id() {
        return signin_detail_id;
    }

    public String getSignin_time() {
        return signin_time;
    }
}

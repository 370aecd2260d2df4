/*
 * A mutable holder for a person in a result list. It is built field by field through setters and
 * then carried as a Serializable extra. eventId, projectId, personId, telphone, email, ticket_id
 * and if_signin have setters but no getters.
 */
package com.belvabex.sign_in.model;

import java.io.Serializable;

/**
 * A person shown in a sign-in result list. Serializable because it travels as an extra to
 * SignSuccessActivity.
 */
public class ChangeStateModleProjectPerson implements Serializable {

    /**
     * Set explicitly so the serialized form does not fall back to the id that Java derives from
     * the class's members, which shifts whenever a member changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * eventId, projectId and personId use camel case, unlike the snake-case fields that mirror
     * server answers.
     */
    private String eventId;
    private String projectId;
    private String personId;
    private String name;
    private String telphone;
    private String email;
    private String flag;
    private String code;
    private String ticket_id;
    /**
     * if_signin and flag are separate fields, and nothing in this class keeps them in agreement.
     */
    private String if_signin;
    private String ticket_name;
    /**
     * The same id that DeleteSignedRequest takes.
     */
    private String signin_detail_id;
    private String state;

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public void setCode(String code) {
        this.code = code;
    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    public void setIf_signin(String if_signin) {
        this.if_signin = if_signin;
    }

    public String getTicket_name() {
        return ticket_name;
    }

    public void setTicket_name(String ticket_name) {
        this.ticket_name = ticket_name;
    }

    public String getSignin_detail_id() {
        return signin_detail_id;
    }

    public void setSignin_detail_id(String signin_detail_id) {
        this.signin_detail_id = signin_detail_id;
    }

    /** The result text shown on the success screen. */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}

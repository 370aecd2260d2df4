/*
 * A read-only holder that Gson fills from each detail entry of a changeStateForNet project. Every
 * field is a string named exactly as in the answer, so renaming a field breaks the mapping.
 */
package com.belvabex.sign_in.model;

/**
 * One person of a project, stored in the local personnel table. flag "1" means signed in.
 */
public class ChangeStateModlePerson {

    private String id;
    /**
     * The code that setSign's content and the [project_id, code] pairs of the offline upload
     * carry.
     */
    private String code;
    private String name;
    private String ticket_name;
    private String order_id;
    /**
     * The id that DeleteSignedRequest and delEventSigninDetailMore take to cancel this person's
     * sign-in.
     */
    private String signin_detail_id;
    private String telphone;
    private String headimg;
    private String email;
    private String flag;
    private String sign_time;
    private String identity_card;
    private String card_type;
    private String gender;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getTicket_name() {
        return ticket_name;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getSignin_detail_id() {
        return signin_detail_id;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getEmail() {
        return email;
    }

    public String getFlag() {
        return flag;
    }

    public String getSign_time() {
        return sign_time;
    }

    public String getIdentity_card() {
        return identity_card;
    }

    public String getCard_type() {
        return card_type;
    }

    public String getGender() {
        return gender;
    }
}

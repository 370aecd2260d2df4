package com.belvabex.sign_in.model;

import java.io.Serializable;
import java.util.List;

/**
 * A person in the signed / not-signed lists, the search results and the person details. Online,
 * id is the sign-in id in the signed list; register_id (or registerid) is the person's id.
 * Offline, id is the local data_id. Serializable because it travels as an extra to SignUsersAct.
 */
public class StatisticsSign implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String code;
    private String headimg;
    private String email;
    private String telphone;
    private String flag;
    private String is_qiandao;
    private String created_time;
    private String sign_time;
    private String sign_details_id;
    private String register_id;
    private String registerid;
    private String identity_card;
    private String card_type;
    private String gender;
    private List<EXTAttrInfo> ext_attr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getIs_qiandao() {
        return is_qiandao;
    }

    public void setIs_qiandao(String is_qiandao) {
        this.is_qiandao = is_qiandao;
    }

    /** Same field as setIs_qiandao. */
    public void setQiandao(String qiandao) {
        this.is_qiandao = qiandao;
    }

    /** Unix seconds of the sign-in in the online signed list. */
    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getSign_time() {
        return sign_time;
    }

    public void setSign_time(String sign_time) {
        this.sign_time = sign_time;
    }

    public String getSign_details_id() {
        return sign_details_id;
    }

    public void setSign_details_id(String sign_details_id) {
        this.sign_details_id = sign_details_id;
    }

    public String getRegister_id() {
        return register_id;
    }

    public String getRegisterid() {
        return registerid;
    }

    public void setIdentity_card(String identity_card) {
        this.identity_card = identity_card;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public List<EXTAttrInfo> getExt_attr() {
        return ext_attr;
    }

    public void setExt_attr(List<EXTAttrInfo> ext_attr) {
        this.ext_attr = ext_attr;
    }
}

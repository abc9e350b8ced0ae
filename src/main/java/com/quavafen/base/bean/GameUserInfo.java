package com.quavafen.base.bean;

/** The signed-in user, stored and posted as JSON. Type 2 is a WeChat user. */
public class GameUserInfo {

    private String openId;
    private String headImage;
    private String name;
    private String unionid;
    private int type;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setType(int type) {
        this.type = type;
    }
}

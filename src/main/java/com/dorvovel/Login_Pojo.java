package com.dorvovel;

/**
 * The signed-in user as Login reads it from the login reply.
 */
public class Login_Pojo {
    String id;
    String user_name;

    public void setId(String id) {
        this.id = id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}

// Stand-in for the Alibaba auth SDK's session: holds the signed-in user's values.
package com.ali.auth.third.core.model;

public class Session {

    public String openId;
    public String nick;
}

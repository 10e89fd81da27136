/*
 * Stand-in for the game-box app's com.gznb.game.bean.HomeChatCommunityBean, which is not served
 * here. The SDK only checks for its ItemsDTO and passes one as a Serializable intent extra.
 */
package com.gznb.game.bean;

import java.io.Serializable;

public class HomeChatCommunityBean {

    public static class ItemsDTO implements Serializable {
        private static final long serialVersionUID = 1L;
    }
}

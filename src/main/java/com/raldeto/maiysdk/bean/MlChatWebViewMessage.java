package com.raldeto.maiysdk.bean;

/**
 * A message the IM page hands over through the JS bridge.
 */
public class MlChatWebViewMessage {
    private String idServer;
    private String text;
    private String ext;
    private String fromNick;

    public String getIdServer() { return idServer; }
    public String getText() { return text; }
    /** The sender's avatar URL. */
    public String getExt() { return ext; }
    public String getFromNick() { return fromNick; }
}

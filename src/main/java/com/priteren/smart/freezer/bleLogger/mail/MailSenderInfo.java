/*
 * Holds the settings and text for one outgoing mail: server, sender and recipient, login, subject
 * and body, set through setters and read back through getters. getProperties turns the server part
 * into the session properties a JavaMail session expects, and lets system properties override the
 * host and port.
 */
package com.priteren.smart.freezer.bleLogger.mail;

import java.util.Properties;

/**
 * 发送邮件需要使用的基本信息
 */
public class MailSenderInfo {

    public static final String TAG = "MailSenderInfo";

    // 发送邮件的服务器的IP和端口
    private String mailServerHost;
    /**
     * Kept as a string because it goes straight into the Properties map; 25 is the plain SMTP
     * port, used unless setMailServerPort or the system property replaces it.
     */
    private String mailServerPort = "25";
    // 邮件发送者的地址
    private String fromAddress;
    // 邮件接收者的地址
    private String toAddress;
    // 登陆邮件发送服务器的用户名和密码
    private String userName;
    /**
     * Stored as given, in plain text, and read back only through getPassword.
     */
    private String password;
    // 是否需要身份验证
    private boolean validate = false;
    // 邮件主题
    private String subject;
    // 邮件的文本内容
    private String content;

    /**
     * 获得邮件会话属性; the system properties "mail.smtp.host" / "mail.smtp.port", when set,
     * point the session at another server (the local mail server of a run).
     */
    public Properties getProperties() {
        // A new Properties object is built on each call, so setter calls made later do not change
        // a map already handed out.
        Properties p = new Properties();
        // System.getProperty returns the field only when the property is unset; if the host was
        // also never set, the value is null and Properties.put throws NullPointerException.
        p.put("mail.smtp.host", System.getProperty("mail.smtp.host", mailServerHost));
        p.put("mail.smtp.port", System.getProperty("mail.smtp.port", mailServerPort));
        // The flag is written as the string "true" or "false" because session properties are read
        // as strings.
        p.put("mail.smtp.auth", validate ? "true" : "false");
        return p;
    }

    /**
     * The host has no getter, so it is read only through getProperties.
     */
    public void setMailServerHost(String mailServerHost) {
        this.mailServerHost = mailServerHost;
    }

    public void setMailServerPort(String mailServerPort) {
        this.mailServerPort = mailServerPort;
    }

    public boolean isValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

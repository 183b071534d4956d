/*
 * Supplies JavaMail with a fixed user name and password: whenever the mail session asks for
 * credentials, getPasswordAuthentication wraps the two stored fields, which stay null if the
 * no-argument constructor was used.
 */
package com.priteren.smart.freezer.bleLogger.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * 简单的邮件鉴权认证
 */
public class MyAuthenticator extends Authenticator {

    public String userName =null;

    public String password =null;

    public MyAuthenticator(){

    }

    public MyAuthenticator(String username, String password) {

        this.userName = username;

        this.password = password;

    }

    @Override
    public PasswordAuthentication getPasswordAuthentication(){

        return new PasswordAuthentication(userName, password);

    }

}

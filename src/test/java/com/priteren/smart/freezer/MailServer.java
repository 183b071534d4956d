package com.priteren.smart.freezer;

import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * A GreenMail SMTP server on this machine for the app's alarm mail, with the sender account the
 * app's SendMailUtil logs in with; it points the app's mail settings (mail.smtp.host/port) at
 * itself. GreenMail runs in a class loader of its own, with its own javax.mail: its SMTP handler
 * takes javax.mail's default Session without an authenticator, the app's SimpleMailSender takes
 * it with one, and javax.mail lets only one of them have it ("Access to default session denied").
 */
public class MailServer {

    public final ClassLoader mLoader;
    public final Object mGreenMail;
    public final int mPort;
    public int mShown;

    public MailServer() throws Exception {
        ClassLoader here = MailServer.class.getClassLoader();
        ClassLoader loader = mLoader = new URLClassLoader(new URL[]{jar(here, "com/icegreen/greenmail/util/GreenMail.class", "greenmail"),
                jar(here, "javax/mail/Session.class", "jakarta.mail"), jar(here, "javax/activation/DataHandler.class", "activation"),
                jar(here, "org/slf4j/LoggerFactory.class", "slf4j")}, ClassLoader.getPlatformClassLoader());
        try (ServerSocket free = new ServerSocket(0)) {
            mPort = free.getLocalPort();
        }
        Class<?> setup = loader.loadClass("com.icegreen.greenmail.util.ServerSetup");
        Object smtp = setup.getConstructor(int.class, String.class, String.class).newInstance(mPort, "127.0.0.1", "smtp");
        mGreenMail = loader.loadClass("com.icegreen.greenmail.util.GreenMail").getConstructor(setup).newInstance(smtp);
        mGreenMail.getClass().getMethod("setUser", String.class, String.class, String.class)
                .invoke(mGreenMail, "sender@mail.example", "sender@mail.example", "YOUR_MAIL_PASSWORD");
        // its threads look up javax.mail's providers through their context class loader: its own
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(loader);
        try {
            mGreenMail.getClass().getMethod("start").invoke(mGreenMail);
        } finally {
            Thread.currentThread().setContextClassLoader(previous);
        }
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(mPort));
    }

    /** The jar on the class path that holds this class file (its name containing hint). */
    public static URL jar(ClassLoader loader, String classFile, String hint) throws Exception {
        for (Enumeration<URL> e = loader.getResources(classFile); e.hasMoreElements(); ) {
            String url = e.nextElement().toString();
            if (url.startsWith("jar:") && url.contains(hint)) return new URL(url.substring(4, url.indexOf("!/")));
        }
        throw new IllegalStateException("no jar with " + classFile);
    }

    /** Each message received so far: "to | subject | body". */
    public List<String> received() throws Exception {
        List<String> mails = new ArrayList<>();
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(mLoader);
        try {
            for (Object message : (Object[]) mGreenMail.getClass().getMethod("getReceivedMessages").invoke(mGreenMail)) {
                Object[] to = (Object[]) message.getClass().getMethod("getAllRecipients").invoke(message);
                mails.add(to[0] + " | " + message.getClass().getMethod("getSubject").invoke(message) + " | "
                        + String.valueOf(message.getClass().getMethod("getContent").invoke(message)).trim());
            }
        } finally {
            Thread.currentThread().setContextClassLoader(previous);
        }
        return mails;
    }

    public void stop() throws Exception {
        mGreenMail.getClass().getMethod("stop").invoke(mGreenMail);
        System.clearProperty("mail.smtp.host");
        System.clearProperty("mail.smtp.port");
    }
}

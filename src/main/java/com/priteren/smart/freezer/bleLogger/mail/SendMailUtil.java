/*
 * Sends a plain-text alert email in the background. sendMessage starts a new thread that fills a
 * MailSenderInfo with fixed SMTP settings plus the caller's recipient, device name and body, then
 * hands it to SimpleMailSender.sendTextMail. If that send fails, it shows a toast back on the main
 * thread.
 */
package com.priteren.smart.freezer.bleLogger.mail;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.priteren.smart.freezer.R;

public class SendMailUtil {

    /**
     * 邮件分享
     *
     * @param context  上下文
     * @param loggerName 设备名称
     * @param address  邮箱地址
     * @param content  要展示的内容
     */
    public static void sendMessage(final Context context, final String loggerName, final String address, final String content) {
        new Thread(new Runnable() {    //新建线程发送邮件.防止网络耗时操作,阻塞主线程
            @Override
            public void run() {
                MailSenderInfo mailInfo = new MailSenderInfo();    //邮件发送器，获取地址，主题等内容
                mailInfo.setMailServerHost("smtp.163.com");   //SMTP服务器
                mailInfo.setMailServerPort("25");    //端口已设置好
                mailInfo.setValidate(true);         //校验邮箱
                mailInfo.setUserName("sender@mail.example");  // 普通邮箱作为发送人
                mailInfo.setPassword("YOUR_MAIL_PASSWORD");           //邮箱密码
                mailInfo.setFromAddress("sender@mail.example");   //设置发送人
                mailInfo.setToAddress(address);    //设置收件地址
                // The subject joins two string resources around the logger name, with single
                // spaces between the three parts.
                mailInfo.setSubject(context.getString(R.string.logger_send_email_device) + " " + loggerName + " " + context.getString(R.string.logger_send_email_alert)); //邮件主题
                mailInfo.setContent(content);     //邮件文本
                SimpleMailSender sms = new SimpleMailSender();
                // Only failure is reported to the user; a successful send shows nothing.
                if (!sms.sendTextMail(mailInfo)) {//发送文本格式
                    // The toast is posted through a Handler on the context's main looper because
                    // this code runs on the worker thread, which has no looper for Toast.
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.toast_logger_email_send_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

}

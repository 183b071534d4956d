package com.priteren.smart.freezer.bleLogger.mail;

import static org.junit.Assert.assertEquals;

import com.priteren.smart.freezer.MailServer;
import com.priteren.smart.freezer.bleLogger.LoggerTest;

import org.junit.Test;

import java.util.Collections;

import standin.devices.LoggerStandIn;

/** Settings tab and alarm mail: with an address and the switch on, a running logger over its limit is mailed about. */
public class SendMailUtilTest extends LoggerTest {

    @Test
    public void mailsTheAlarmOfARunningLoggerOverItsLimitToTheAddressSet() throws Exception {
        MailServer mail = new MailServer();
        try {
            LoggerStandIn.install();
            openLoggers();
            steps("click rb_tab5", "click ll_logger_email_address", "type input alarms@coldchain.example",
                    "click md_buttonDefaultPositive", "click switch_notification_email", "click rb_tab1");
            // high limit 1 at 0.5 ℃: the logger is over it from the start
            startLogger("click ll_logger_config_name", "type input Cold box 1", "click md_buttonDefaultPositive",
                    "click ll_logger_config_alarmType", "wheel 0 Single-level alarm", "click button1",
                    "click tv_temp_h1", "wheel 1 5", "click button1", "click tv_temp_l1", "click button1");
            assertEquals(Collections.emptyList(), mail.received());
            steps("click rb_tab2", "wait 3000");

            assertEquals(1, mail.received().size());
            assertEquals("alarms@coldchain.example | Logger Cold box 1 alarm", mail.received().get(0).substring(0, 50));
        } finally {
            mail.stop();
        }
    }
}

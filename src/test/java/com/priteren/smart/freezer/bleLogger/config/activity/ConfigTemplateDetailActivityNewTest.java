package com.priteren.smart.freezer.bleLogger.config.activity;

import static org.junit.Assert.assertEquals;

import com.priteren.smart.freezer.bleLogger.LoggerTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.devices.LoggerStandIn;

/** Templates: the Start tab's form saved as a named template (an empty name refused), then picked back into the form and started. */
public class ConfigTemplateDetailActivityNewTest extends LoggerTest {

    @Test
    public void savesTheFormAsANamedTemplateAndThePickedTemplateFillsTheForm() throws Exception {
        openLoggers();
        steps("click ll_logger_config_alarmType", "wheel 0 Single-level alarm", "click button1",
                "click tv_temp_h1", "wheel 0 8", "click button1", "click tv_temp_l1", "click button1",
                "click acb_save_template", "click nav_imgBtn_to");
        // No name was entered, so saving is refused and the screen stays open.
        assertEquals("Enter a template name", ShadowToast.getTextOfLatestToast());
        assertEquals(ConfigTemplateDetailActivityNew.class, mApp.current().getClass());

        steps("click ll_logger_template_name", "type input Fridge 2-8", "click md_buttonDefaultPositive", "click nav_imgBtn_to",
                "click ll_logger_config_alarmType", "wheel 0 No alarm", "click button1",
                "click acb_select_template");
        // The form was set to No alarm after saving. Picking the template must restore
        // Single-level alarm and 8.0 ℃.
        assertEquals("Fridge 2-8", text("text1"));
        steps("row lv_config 0");

        assertEquals("Single-level alarm", text("tv_logger_config_alarmType"));
        assertEquals("8.0 ℃", text("tv_temp_h1"));
    }

    @Test
    public void aButtonPressTemplateKeepsItsStartDelayWhenPickedAndStarted() throws Exception {
        LoggerStandIn logger = LoggerStandIn.install();
        openLoggers();
        steps("click ll_logger_config_startType", "click Button press", "click ll_logger_config_startDelay", "wheel 1 05", "click button1",
                "click acb_save_template", "click ll_logger_template_name", "type input Button 5 min", "click md_buttonDefaultPositive",
                "click nav_imgBtn_to", "click ll_logger_config_startType", "click Start immediately", "click acb_select_template");
        startLogger("row lv_config 0");

        // waits for its button, then starts after 5 min (the delay in tens of seconds)
        assertEquals(LoggerStandIn.STATUS_WAIT_BUTTON, logger.mStatus);
        // Five minutes is 300 seconds, stored as 30 at config index 64.
        assertEquals(30, logger.get(64));
    }
}

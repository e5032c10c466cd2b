/*
 * Gives the ad package the feedback-hidden setting, read directly from AppConfig.
 */
package com.lorvidor.calendar.ad;

import config.AppConfig;

public class AdConfig {
    public static boolean isFeedbackHidden() {
        return AppConfig.isFeedbackHidden();
    }
}

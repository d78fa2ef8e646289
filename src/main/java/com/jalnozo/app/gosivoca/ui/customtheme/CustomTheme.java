package com.jalnozo.app.gosivoca.ui.customtheme;

/**
 * The background theme in use: 0 is the default theme, any other index a custom background that
 * the study screens let show through.
 */
public class CustomTheme {
    public static int themeIndex = 0;
}

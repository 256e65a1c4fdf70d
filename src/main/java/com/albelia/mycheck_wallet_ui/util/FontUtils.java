package com.albelia.mycheck_wallet_ui.util;

/**
 * This class contains SDK related font properties.
 */

public class FontUtils {

    /**
     * These names are asset paths resolved by Typeface.createFromAsset; the defaults apply until a
     * setter replaces them.
     */
    private static String textViewFontName = "ProximaNovaSoftRegular.ttf";
    private static String headerFontName = "ProximaNovaSoftRegular.ttf";
    private static String buttonFontName = "ProximaNovaSoftRegular.ttf";

    /**
     *
     * @return
     * This method returns the TextView fontName
     */
    public static String getTextViewFontName() {return textViewFontName;}

    /**
     *
     * @return
     * This method returns the Header fontName
     */
    public static String getHeaderFontName() {return headerFontName;}

    /**
     *
     * @return
     * This method returns the Button fontName
     */
    public static String getButtonFontName() {return buttonFontName;}

    /**
     *
     * @param fontName
     * Set TextView fontName
     */
    public static void setTextViewFontProperties(String fontName){
        // Only views created after this call pick up the new name, because each view reads it once
        // in init.
        textViewFontName = fontName;
    }

    /**
     *
     * @param fontName
     * Set Header fontName
     */
    public static void setHeaderFontProperties(String fontName){
        headerFontName = fontName;
    }

    /**
     *
     * @param fontName
     * Set Button fontName
     */
    public static void setButtonFontProperties(String fontName){
        buttonFontName = fontName;
    }


}

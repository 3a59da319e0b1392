package com.health.pusun.pusunsport.utils;

public class StringFormatCheck {

    /**
     * True when the text is only letters, digits and underscores.
     */
    public static boolean isContainCharacterOrNumber(String text) {
        // The pattern must match the whole text; an empty text gives false and a null one throws.
        return text.matches("[A-Za-z0-9_]+");
    }
}

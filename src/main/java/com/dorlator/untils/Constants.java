package com.dorlator.untils;

public class Constants {
    /** Debug mode shows ad errors as toasts and requests MoPub's test unit. */
    public static boolean isDebugMode = false;
}

/*
 * Builds the server endpoint URLs once, at class load, by appending fixed path segments to
 * Base_Api; ClearingReport posts to two of them.
 */
package com.dorvovel;

public class All_API {
    /** Base address of the server; the system property dorvovel.api points it elsewhere. */
    static String Base_Api = System.getProperty("dorvovel.api", "https://api.example/dorvovel/");
    /**
     * Each URL is concatenated when the class initialises, so a later change to Base_Api leaves
     * these strings unchanged.
     */
    public static String Login_Api = Base_Api + "loginapi";
    public static String Comman_Api = Base_Api + "common-services/";
    public static String Register_Api = Base_Api + "register-services/";
    public static String ClearingService_Api = Base_Api + "clearing-services/";
    public static String Clearing_report_Api = Base_Api + "clearing-report/";
    public static String ForgotPassword_Api = Base_Api + "forgot-password/";
    public static String GetReportMail_APi = Base_Api + "send-data/";
    public static String Clearing_report_Detail_Api = Base_Api + "view-clearing/";

    public static String Premises_Code = Base_Api + "get-premises/";
}

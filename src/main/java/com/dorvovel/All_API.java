package com.dorvovel;

/**
 * Endpoint URLs that the screens post JSON to. Each screen passes one of these to its task as the
 * first argument, which becomes the request URL.
 */
public class All_API {
    public static String Login_Api = "https://api.example/dorvovel/loginapi";
    public static String Comman_Api = "https://api.example/dorvovel/common-services/";
    public static String Register_Api = "https://api.example/dorvovel/register-services/";
    public static String ClearingService_Api = "https://api.example/dorvovel/clearing-services/";
    public static String Clearing_report_Api = "https://api.example/dorvovel/clearing-report/";
    public static String ForgotPassword_Api = "https://api.example/dorvovel/forgot-password/";
    public static String GetReportMail_APi = "https://api.example/dorvovel/send-data/";
    public static String Clearing_report_Detail_Api ="https://api.example/dorvovel/view-clearing/";

    /**
     * Unlike most entries here, this one does not end in _Api, but it is used the same way.
     */
    public static String Premises_Code ="https://api.example/dorvovel/get-premises/";
}

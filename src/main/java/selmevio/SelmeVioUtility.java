package selmevio;

import jalvetro.JalveTro;

/**
 * Keeps what the login flow sets: the mobile number, password, OTP, user id and status, so that a
 * later request falls back to them (resend_otp sends the OTP that check_otp_generated stored).
 */
public class SelmeVioUtility {

    /**
     * Every field starts as an empty string rather than null, so a getter called before its setter
     * returns "".
     */
    public String MobileNumber = "";
    String Password = "";
    String OTP = "";
    String Userid = "";
    String Status = "";
    JalveTro log = null;

    public SelmeVioUtility() {
    }

    /**
     * The getters and setters work with either constructor. With the no-argument one, log stays
     * null.
     */
    public SelmeVioUtility(JalveTro log) {
        this.log = log;
    }

    public void SetMobileNumber(String MobileNumber) {
        this.MobileNumber = MobileNumber;
    }

    public String GetMobileNumber() {
        return MobileNumber;
    }

    public void SetPassword(String Password) {
        this.Password = Password;
    }

    public String GetPassword() {
        return Password;
    }

    public void SetOTP(String OTP) {
        this.OTP = OTP;
    }

    public String GetOTP() {
        return OTP;
    }

    public void SetUserid(String Userid) {
        this.Userid = Userid;
    }

    public void SetStatus(String Status) {
        this.Status = Status;
    }
}

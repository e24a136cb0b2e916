// Stand-in for the Tapjoy SDK's TJPrivacyPolicy: keeps the values set.
package com.tapjoy;

public class TJPrivacyPolicy {

    private TJStatus subjectToGDPR;
    private TJStatus userConsent;
    private TJStatus belowConsentAge;

    public void setBelowConsentAge(TJStatus status) {
        belowConsentAge = status;
    }

    public void setSubjectToGDPR(TJStatus status) {
        subjectToGDPR = status;
    }

    public void setUserConsent(TJStatus status) {
        userConsent = status;
    }
}

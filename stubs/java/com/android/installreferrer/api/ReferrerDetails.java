// Stand-in for the Play Install Referrer library's ReferrerDetails.
package com.android.installreferrer.api;

public interface ReferrerDetails {

    String a();
}

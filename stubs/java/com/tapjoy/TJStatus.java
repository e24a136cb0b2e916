// Stand-in for the Tapjoy SDK's TJStatus.
package com.tapjoy;

public enum TJStatus {
    FALSE, TRUE
}

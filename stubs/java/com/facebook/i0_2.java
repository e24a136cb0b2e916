// Stand-in for the Facebook SDK's HttpMethod (obfuscated name i0_2).
package com.facebook;

public enum i0_2 {
    GET, POST, DELETE
}

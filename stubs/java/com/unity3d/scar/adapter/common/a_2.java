// Stand-in for the Unity Ads SCAR adapter's signal listener (obfuscated name a_2).
package com.unity3d.scar.adapter.common;

public interface a_2 {
}

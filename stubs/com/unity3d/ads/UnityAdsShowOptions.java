// Stand-in for the Unity Ads SDK's show options (served by no registry here); the app sets none.
package com.unity3d.ads;

/**
 * Empty, unlike the SDK's.
 */
public class UnityAdsShowOptions {
}

// Stand-in for com.applovin.mediation.MaxReward: passed to onUserRewarded; no member is read.
package com.applovin.mediation;

public class MaxReward {
}

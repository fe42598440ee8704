package com.fyber.fairbid.mediation;

/**
 * What the mediation hands to the ad it shows.
 */
public final class MediationResult {
}

/*
 * Carries no options; MediationManager.show passes a fresh instance to each cached ad.
 */
package com.fyber.fairbid.common.lifecycle;

public final class DisplayOptions {
}

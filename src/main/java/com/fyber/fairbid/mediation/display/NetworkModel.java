package com.fyber.fairbid.mediation.display;

/**
 * One network instance that serves a placement.
 */
public final class NetworkModel {
    /**
     * The network's canonical name.
     */
    public final String name;
    /**
     * The instance's unit at the network. The tests pass unit ids such as "unit-r" here.
     */
    public final String instanceId;
    private final boolean bidder;

    public NetworkModel(String name, String instanceId, boolean bidder) {
        this.name = name;
        this.instanceId = instanceId;
        this.bidder = bidder;
    }

    public boolean isBidder() {
        return bidder;
    }
}

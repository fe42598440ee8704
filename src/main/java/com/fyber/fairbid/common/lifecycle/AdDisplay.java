/*
 * Bundles the channels through which one display reports back: a stream of display results, a
 * stream of clicks, and futures for close and reward. Builder fields start as fresh instances and
 * may be replaced before build. The constructor listens to the display stream with a direct
 * executor, so adDisplayedListener completes on whatever thread sends the result.
 */
package com.fyber.fairbid.common.lifecycle;

import com.fyber.fairbid.common.concurrency.SettableFuture;

/**
 * The streams and futures of one display of an ad. adDisplayedListener is done with the success
 * of the first display result.
 */
public final class AdDisplay {
    public final EventStream<DisplayResult> displayEventStream;
    public final EventStream<Boolean> clickEventStream;
    public final SettableFuture<Boolean> closeListener;
    public final SettableFuture<Boolean> rewardListener;
    public final SettableFuture<Boolean> adDisplayedListener = SettableFuture.create();

    private AdDisplay(Builder builder) {
        displayEventStream = builder.displayEventStream;
        clickEventStream = builder.clickEventStream;
        closeListener = builder.closeListener;
        rewardListener = builder.rewardListener;
        // The cast is needed because EventListener receives Object. Results sent on the builder's
        // stream before build are not heard, since the stream only serves listeners already added.
        displayEventStream.addListener(event -> adDisplayedListener.set(((DisplayResult) event).success), Runnable::run);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public EventStream<DisplayResult> displayEventStream = EventStream.create();
        public EventStream<Boolean> clickEventStream = EventStream.create();
        public SettableFuture<Boolean> closeListener = SettableFuture.create();
        public SettableFuture<Boolean> rewardListener = SettableFuture.create();

        public AdDisplay build() {
            return new AdDisplay(this);
        }
    }
}

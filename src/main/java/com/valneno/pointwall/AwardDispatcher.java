/*
 * Holder that gives the award tasks access to ShowActivity's handler and flags.
 */
package com.valneno.pointwall;

final class AwardDispatcher {
    final ShowActivity activity;

    AwardDispatcher(ShowActivity activity) {
        this.activity = activity;
    }
}

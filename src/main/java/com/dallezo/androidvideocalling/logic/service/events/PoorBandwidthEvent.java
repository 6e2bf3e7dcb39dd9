/*
 * Holds one flag, true when bandwidth is reported poor and false when it is not.
 */
package com.dallezo.androidvideocalling.logic.service.events;

public class PoorBandwidthEvent extends ServiceEvent {

    public boolean isPoorBandwidth;


    public PoorBandwidthEvent(boolean isPoorBandwidth) {
        this.isPoorBandwidth = isPoorBandwidth;
    }


    public boolean isPoorBandwidth() {
        return isPoorBandwidth;
    }

}

/*
 * Gives static getters and setters over the three state classes' shared fields, so every caller
 * reads and writes the same process-wide values.
 */
package com.obmevia.qiezisocial.ui.main.fragment.state;

public class StateCenter {

    public static int getCurrentDunangState(){
        return DunangState.CURRENT_STATE;
    }

    public static int getCurrentVideoState(){
        return VideoPlayerState.CURRENT_STATE;
    }

    public static int getCurrentHomePlayerState(){
        return HomePlayerState.CURRENT_STATE;
    }

    /**
     * Stores the given value as is, with no check against the declared constants.
     */
    public static void setDunagState(int state){
        DunangState.CURRENT_STATE = state;
    }

    public static void setVideoState(int state){
        VideoPlayerState.CURRENT_STATE = state;
    }

    public static void setHomePlayerState(int state){
        HomePlayerState.CURRENT_STATE = state;
    }

}

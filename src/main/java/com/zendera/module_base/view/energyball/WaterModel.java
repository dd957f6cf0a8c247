/*
 * Read-only data for one energy ball. WaterFlake shows showDesc as the ball's text and picks its
 * colour from showType, while linkUrl and actionId travel with the model handed to the tap
 * listener.
 */
package com.zendera.module_base.view.energyball;

/**
 * One energy ball from the server: its label, its kind (1 = watch a video, else open linkUrl)
 * and the action id reported when tapped.
 */
public class WaterModel {
    private String showDesc;
    private int showType;
    private String linkUrl;
    private String actionId;

    public String getShowDesc() {
        return showDesc;
    }

    public int getShowType() {
        return showType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getActionId() {
        return actionId;
    }
}

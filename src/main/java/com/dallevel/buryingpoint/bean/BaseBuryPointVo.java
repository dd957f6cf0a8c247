/*
 * Carries the fields every analytics record shares. A subclass fixes the type in its constructor,
 * while page and item fields are set afterwards, as BuryPointForViewShow's factory and the
 * reward-video tracking do.
 */
package com.dallevel.buryingpoint.bean;

import com.dallevel.buryingpoint.BuryPointType;

/**
 * Base of the analytics records: the kind, the page it happened on and the item it concerns.
 */
public class BaseBuryPointVo {
    /**
     * Final, so a record cannot change kind after it is built.
     */
    private final BuryPointType type;
    private String eventPage;
    private String itemId;
    private String itemName;

    public BaseBuryPointVo(BuryPointType type) {
        this.type = type;
    }

    public BuryPointType getType() {
        return type;
    }

    public String getEventPage() {
        return eventPage;
    }

    public void setEventPage(String eventPage) {
        this.eventPage = eventPage;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}

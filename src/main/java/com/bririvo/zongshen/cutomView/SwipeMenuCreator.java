package com.bririvo.zongshen.cutomView;

/**
 * SwipeMenuCreator. Create {@link SwipeMenu} for item.
 * 
 */
public interface SwipeMenuCreator {

    /**
     * Implementations fill the given menu with the entries for one item.
     */
    void create(SwipeMenu menu);

}

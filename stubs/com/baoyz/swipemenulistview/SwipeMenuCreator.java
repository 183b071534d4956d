package com.baoyz.swipemenulistview;

/**
 * Stand-in for baoyz swipemenulistview's SwipeMenuCreator: fills the menu of a swiped row.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}

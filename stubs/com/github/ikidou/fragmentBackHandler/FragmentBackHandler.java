package com.github.ikidou.fragmentBackHandler;

/**
 * Stand-in for ikidou FragmentBackHandler's FragmentBackHandler: a fragment that may consume the
 * back press.
 */
public interface FragmentBackHandler {

    boolean onBackPressed();
}

package com.valdevia.pages.fragmentcontainer.page;

import android.content.Context;

import unnamed.PageStack;

/**
 * A page hosted in the app's fragment container, started with parameters of type P. An attached
 * page is on the {@link PageStack} until it is destroyed.
 */
public abstract class AbstractBasePage<P> {

    public void onAttach(Context context) {
        PageStack.push(this);
    }

    public void onStart() {
    }

    /**
     * onAttach pushes and onDestroy removes. Subclasses that override either must call super to
     * keep PageStack right.
     */
    public void onDestroy() {
        PageStack.remove(this);
    }
}

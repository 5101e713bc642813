package com.valdevia.ajx3;

import com.valdevia.lifecycle.component.ComponentAjxPage;

/**
 * An AJX page that shows the JS page at its url.
 */
public class Ajx3Page extends ComponentAjxPage {
    private final String url;

    /**
     * The url is fixed for the page's life; a different url needs a new page.
     */
    public Ajx3Page(String url) {
        this.url = url;
    }

    @Override
    public String getPageUrl() {
        return url;
    }
}

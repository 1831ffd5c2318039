/*
 * Base for entries that pair an InstanceResult with its PageContext; subclasses define the label,
 * count and total of each entry.
 */
package com.teltanix.reference.page;

import com.teltanix.reference.result.InstanceResult;

/**
 * A PageContextEntry wraps an <code>InstanceResult</code> of a <code>PageContext</code>.
 */
abstract class PageContextEntry {

    private final PageContext context;
    
    final InstanceResult instance;


    PageContextEntry( final PageContext context, final InstanceResult instance ) {
        this.context = context;
        this.instance = instance;
    }


    abstract String label();

    abstract int count();

    abstract int total();

}

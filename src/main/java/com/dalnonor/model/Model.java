/*
 * Gives each DAO-handled record a Long id plus the before-create and before-update hooks.
 */
package com.dalnonor.model;

import com.dalnonor.callbacks.BeforeCreateListener;
import com.dalnonor.callbacks.BeforeUpdateListener;

public interface Model extends BeforeCreateListener, BeforeUpdateListener {

    Long getId();
    void setId(Long id);

}

package com.teltavel.view;

/**
 * Listens to a HyperbolicView.
 */
public interface HyperbolicListener {
}

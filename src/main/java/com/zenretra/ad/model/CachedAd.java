/*
 * A mutable holder stored in AdCache; model is null until it is assigned.
 */
package com.zenretra.ad.model;

/** A slot's cached ad source. */
public class CachedAd {
    public AdModel model;
}

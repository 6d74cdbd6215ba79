package com.brameLia.Coeur.Utilities;

/**
 * Answer of IapUtilities.getBuyCodeCorrespondance: the id the promo code unlocks and its kind
 * ("all", "country", "city", "reset", or "" for no match).
 */
public interface InterfacesIap
{
    void onResult(Integer id, String type);
}

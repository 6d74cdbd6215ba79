package com.brameLia.Coeur.EventBusMessage;

/**
 * Asks the activity that holds the billing processor to buy the product with this id.
 */
public class OnAchatRequest {
    public String id;

    public OnAchatRequest(String id)
    {
        this.id = id;
    }
}

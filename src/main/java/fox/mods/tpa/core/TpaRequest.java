package fox.mods.tpa.core;

import java.util.UUID;

/**
 * A pending request as saved in the sender's JSON file; expiryDate is in epoch milliseconds.
 */
public record TpaRequest(UUID sender, UUID receiver, TpaRequestType requestType, long expiryDate) {
}

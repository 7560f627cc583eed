/*
 * Marks whether a peer sends the offer (Caller) or answers one (Receiver).
 */
package app.call;

public enum CallRole {
    Caller, Receiver
}

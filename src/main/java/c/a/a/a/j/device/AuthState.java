/*
 * Authentication status; FlagState counts only Authenticated and Unauthenticated as decided.
 */
package c.a.a.a.j.device;

public enum AuthState {
    Unknown,
    Unnecessary,
    Unauthenticated,
    Authenticated;
}

/*
 * Gives a screen's BillingManager to code that holds only the screen.
 */
package cyralia.com.vna.common;

/**
 * Implemented by the screens that own a BillingManager.
 */
public interface BillingProvider {
    BillingManager getBillingManager();
}

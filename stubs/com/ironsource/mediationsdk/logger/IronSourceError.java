// Stand-in for the ironSource ads SDK's error (see IronSource in stubs/).
package com.ironsource.mediationsdk.logger;

/**
 * Carries no error code or message.
 */
public class IronSourceError {
}

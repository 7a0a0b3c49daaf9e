// Stand-in for the ironSource ads SDK's ad description (see IronSource in stubs/).
package com.ironsource.mediationsdk.adunit.adapter.utility;

/**
 * Carries no ad data.
 */
public class AdInfo {
}

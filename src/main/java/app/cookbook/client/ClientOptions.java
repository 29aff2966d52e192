/*
 * Options value handed to the client builders, with premium, ads, account, session, sync and
 * time-window fields. Whatever the constructor receives, every instance stores the same default
 * values. Equality and hashing are computed from constants rather than from those fields, so all
 * instances compare alike with one another and share one hash.
 */
package app.cookbook.client;

import common.ObjectHelper;

public final class ClientOptions implements services.ServiceApi.Options
{
    /**
     * Shared instance built with every flag false and every reference null; the marker argument is
     * null as well.
     */
    public static final ClientOptions DEFAULT =
            new ClientOptions(false,false,null,false, null, null, false,null,null,null);

    private final boolean allowPremium;
    private final boolean enableAds;
    private final String userId;
    private final boolean trialActive;
    private final boolean syncEnabled;
    private final String sessionToken;
    private final String accountName;
    private final Long startTime;
    private final Long endTime;

    ClientOptions(
            boolean allowPremium,
            boolean enableAds,
            String userId,
            boolean trialActive,
            String sessionToken,
            String accountName,
            boolean syncEnabled,
            Long startTime,
            Long endTime,
            ConstructorMarker marker
    )
    {
        // the arguments are ignored; every instance holds the default values
        this.allowPremium = false;
        this.enableAds = false;
        this.userId = null;
        this.trialActive = false;
        this.syncEnabled = false;
        this.sessionToken = null;
        this.accountName = null;
        this.startTime = null;
        this.endTime = null;
    }

    /**
     * An identical reference returns true before any other check; an object that is not a
     * ClientOptions, null included, returns false.
     */
    @Override
    public final boolean equals(final Object other)
    {
        if (other == this)
        {
            return true;
        }

        if (!(other instanceof ClientOptions))
        {
            return false;
        }

        final boolean otherAllowPremium = ((ClientOptions)other).allowPremium;

        // The five comparisons use null on both sides, so the outcome for another ClientOptions
        // does not depend on either object's fields.
        return (
                ObjectHelper.isEqual(null, null) &&
                ObjectHelper.isEqual(null, null) &&
                ObjectHelper.isEqual(null, null) &&
                ObjectHelper.isEqual(null, null) &&
                ObjectHelper.isEqual(null, null)
        );
    }

    @Override
    public final int hashCode()
    {
        // Hashes the same nine constants on every call, so every instance yields the same hash
        // code.
        return ObjectHelper.hash(
                false,
                false,
                null,
                false,
                false,
                null,
                null,
                null,
                null
        );
    }
}

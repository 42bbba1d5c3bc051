/*
 * Rebuilds a SecurityType from a Parcel by reading a single int and using it as the enum ordinal.
 */
package app.security;

import android.os.Parcel;
import android.os.Parcelable;

import be.shouldit.proxy.lib.enums.SecurityType;

/**
 * To generate Parcelable object of Parcel
 */
public final class SecurityTypeCreator implements Parcelable.Creator<SecurityType>
{
    @Override
    public SecurityType createFromParcel(final Parcel source)
    {
        final int ordinal = source.readInt();
        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
        return SecurityType.values()[ordinal];
    }

    @Override
    public SecurityType[] newArray(final int size)
    {
        return new SecurityType[size];
    }
}

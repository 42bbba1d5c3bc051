/*
 * Checks that SecurityTypeCreator reads one int from a Parcel and uses it as an index into
 * SecurityType.values().
 */
package app.security;

import static org.junit.Assert.*;

import android.os.Parcel;

import be.shouldit.proxy.lib.enums.SecurityType;
import com.rentevan.mis100v2.dallavan.DeviceRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(DeviceRunner.class)
public class SecurityTypeCreatorTest {
    @Test
    public void readsTheOrdinalFromAParcel() {
        Parcel p = Parcel.obtain();
        p.writeInt(SecurityType.SECURITY_PSK.ordinal());
        // values().length is one past the last index: with n types, index n does not exist, so the
        // second read throws ArrayIndexOutOfBoundsException.
        p.writeInt(SecurityType.values().length);
        // Rewinding to position 0 lets the creator read what was just written.
        p.setDataPosition(0);
        SecurityTypeCreator creator = new SecurityTypeCreator();
        assertEquals(SecurityType.SECURITY_PSK, creator.createFromParcel(p));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> creator.createFromParcel(p));
        p.recycle();
    }
}

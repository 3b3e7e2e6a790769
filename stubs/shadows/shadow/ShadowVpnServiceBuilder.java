/*
 * Stand-in for the OS tun device: a Robolectric shadow of VpnService.Builder, registered in
 * robolectric.properties. Under Robolectric the real addAddress/addRoute fail (InetAddress.parseNumericAddress
 * is missing) and there is no tun device, so this checks the numeric addresses and hands back one end of a
 * real pipe as the tunnel's file descriptor.
 */
package shadow;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;

@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    @RealObject
    private VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        checkNumeric(address, prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        checkNumeric(address, prefixLength);
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        return ParcelFileDescriptor.createPipe()[0];
    }

    private static void checkNumeric(String address, int prefixLength) {
        String[] parts = address.split("\\.");
        if (parts.length != 4 || prefixLength < 0 || prefixLength > 32) {
            throw new IllegalArgumentException("Bad address " + address + "/" + prefixLength);
        }
        for (String part : parts) {
            int value = Integer.parseInt(part);
            if (value < 0 || value > 255) {
                throw new IllegalArgumentException("Bad address " + address);
            }
        }
    }
}

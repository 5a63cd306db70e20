/*
 * Unit-tests three library classes outside the app's screens. The first checks that the version
 * factory asks a ComponentContainer for the set of LibraryKey objects and describes them in the
 * set's own order. The second builds a zzg over a hand-written Binder whose replies fix what each
 * call should return. The third fills a zaj drawable cache past its expected bound of ten.
 */
package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Parcel;

import com.google.android.gms.internal.ads_identifier.zzg;
import com.google.android.gms.internal.base.zaj;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import library.component.ComponentContainer;
import library.version.LibraryKey;
import library.version.LibraryVersion;
import library.version.LibraryVersionFactory;
import library.version.VersionDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    @Test
    public void factoryDescribesTheLibrariesTheCallerHandsIn() {
        ComponentContainer container = new ComponentContainer() {
            @SuppressWarnings("unchecked")
            @Override public <T> Set<T> setOf(Class<T> type) {
                // Fails the test if the factory asks for any type other than LibraryKey.
                assertEquals(LibraryKey.class, type);
                // A LinkedHashSet keeps insertion order, which the joined description below
                // depends on.
                return (Set<T>) new LinkedHashSet<>(Arrays.asList(
                        new LibraryVersion("ontv", "1.0"), new LibraryVersion("exoplayer", "2.14.2")));
            }
        };
        VersionDescriptor descriptor = (VersionDescriptor) LibraryVersionFactory.instance.create(container);
        assertEquals("ontv/1.0 exoplayer/2.14.2", descriptor.describe());
        // A LibraryVersion must not equal a LibraryKey of another class, even when both are keys.
        assertFalse(new LibraryVersion("ontv", "1.0").equals(new LibraryKey() {}));
    }

    @Test
    public void advertisingIdCallsGoOverTheBinder() throws Exception {
        String descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
        Binder service = new Binder() {
            @Override protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Parcel.enforceInterface throws if the incoming parcel does not begin with this
                // interface token, so each call also checks that the proxy writes the descriptor.
                data.enforceInterface(descriptor);
                // The reply begins with the no-exception marker before the value.
                reply.writeNoException();
                // Codes 1, 2 and 6 each get a fixed or echoed answer. Any other code returns
                // false, which makes the caller's transact report failure.
                if (code == 1) reply.writeString("ad-id-42");
                else if (code == 2) reply.writeInt(data.readInt()); // echoes the flag
                else if (code == 6) reply.writeInt(1);
                else return false;
                return true;
            }
        };
        zzg proxy = new zzg(service);
        assertEquals("ad-id-42", proxy.getId());
        assertTrue(proxy.e());
        assertTrue(proxy.e(true));
        assertFalse(proxy.e(false));
    }

    @Test
    public void drawableCacheKeepsTheTenMostRecent() {
        zaj cache = new zaj();
        Drawable[] drawables = new Drawable[11];
        // Eleven puts with no reads in between, so no entry is refreshed. The assertions expect
        // the oldest key, logo0, to be the one dropped, leaving 10.
        for (int i = 0; i < 11; i++) {
            drawables[i] = new ColorDrawable(i);
            cache.put("logo" + i, drawables[i]);
        }
        assertEquals(10, cache.size());
        assertNull(cache.get("logo0"));
        assertEquals(drawables[10], cache.get("logo10"));
    }
}

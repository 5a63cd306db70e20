/*
 * Stand-in for Google Play services' account-transfer client builder (play-services-auth).
 */
package services.auth.transfer;

import com.google.android.gms.auth.api.accounttransfer.zzn;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.auth.zzu;

public final class AccountTransferClientBuilder extends Api.AbstractClientBuilder<zzu, zzn> {
}

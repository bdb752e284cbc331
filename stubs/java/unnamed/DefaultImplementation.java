// Stand-in for the Firebase instance-id internal default that zza.java builds (no registry serves
// Firebase here): a zzb made from one argument, which it keeps.
package unnamed;

import com.google.android.gms.internal.firebase_iid.zzb;

public class DefaultImplementation implements zzb {

    public final Object argument;

    public DefaultImplementation(Object argument) {
        this.argument = argument;
    }
}

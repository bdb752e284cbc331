// Stand-in for a Firebase instance-id internal type that zza.java names (no registry serves
// Firebase here). No member of it is used.
package com.google.android.gms.internal.firebase_iid;

public interface zzb {
}

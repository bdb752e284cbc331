/*
 * Holds one volatile zzb, built at class load with a null argument and handed out by zza().
 */
package com.google.android.gms.internal.firebase_iid;

import unnamed.DefaultImplementation;

public final class zza {
    public static volatile zzb a;

    static {
        a = new DefaultImplementation(null);
    }

    public static zzb zza() {
        return a;
    }
}

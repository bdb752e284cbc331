#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, generate-sources) from the project's root: puts the AARs'
# classes on the class paths, makes R with Debian's aapt, writes Robolectric's test config, and
# makes the hosts file and trust store that point the app's servers at the stand-in on this machine.
set -euo pipefail
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/aar $t/generated-sources/r
res=() pkgs=()
unpack() { # $1: the AAR list, $2: where its classes go
    for aar in $(tr ':' ' ' < "$1"); do
        d=$t/aar/$(basename "$aar" .aar)
        [ -d "$d" ] && continue  # the test list repeats the runtime AARs
        unzip -q -o "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'
        done
        if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
            res+=(-S "$d/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
        fi
    done
}
rm -rf $t/aar/*
unpack $t/aars.txt $t/classes
unpack $t/test-aars.txt $t/test-classes
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    -F $t/resources.ap_ -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $t/test-classes/com/android/tools/test_config.properties <<CONF
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.quaretro.tripoliteknews
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
CONF
names="news.example app-server.example news-app.example"
printf '127.0.0.1 localhost %s\n::1 localhost\n' "$names" > $t/hosts
if [ ! -f $t/stand-in.jks ]; then
    keytool -genkeypair -keystore $t/stand-in.jks -storepass stand-in -keypass stand-in \
        -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in \
        -ext "SAN=dns:${names// /,dns:},dns:localhost" >/dev/null 2>&1
    keytool -exportcert -keystore $t/stand-in.jks -storepass stand-in -alias stand-in -file $t/stand-in.cer >/dev/null 2>&1
    keytool -importcert -noprompt -keystore $t/trust.jks -storepass stand-in -alias stand-in -file $t/stand-in.cer >/dev/null 2>&1
fi

#!/bin/bash
# Run by Maven (generate-sources): unpacks the support-library AARs onto the class path,
# makes R and the resource package with Debian's aapt, and builds the ndktest stand-in.
# $1 is the JDK's home, for the JNI headers.
set -e
T=target
mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/jni
res=()
pkgs=()
for a in $T/aars/*.aar; do
    d=$T/aar-x/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
gcc -shared -fPIC -I"$1/include" -I"$1/include/linux" stubs/ndktest.c -o $T/jni/libndktest.so

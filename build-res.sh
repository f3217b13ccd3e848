#!/bin/sh
# Run by Maven (generate-sources): unpacks the support library's AARs into target/classes and
# makes R and target/resources.ap_ with Debian's aapt, the app's res first.
set -e
cd target
mkdir -p classes generated-sources/r
res=""
pkgs=""
for f in aars/*.aar test-aars/*.aar; do
    d=${f%.aar}
    rm -rf "$d" && unzip -qo "$f" -d "$d"
    case $f in test-aars/*) continue ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d classes; fi
    done
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res="$res -S $d/res"; fi
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
    --extra-packages "${pkgs#:}" -F resources.ap_

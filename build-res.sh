#!/usr/bin/env bash
# Unpacks the AARs' classes onto the class path and builds the resource table and R with aapt.
set -euo pipefail
target=$1 framework=$2
cd "$(dirname "$0")"
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aar/basement"
for aar in "$target"/aar/*.aar; do
  dest="$target/classes"; [ "$(basename "$aar")" = monitor.aar ] && dest="$target/test-classes"
  unzip -qo -p "$aar" classes.jar > "$target/aar/classes.jar"
  (cd "$dest" && unzip -qo "$target/aar/classes.jar" && rm -rf META-INF)
done
unzip -qo "$target/aar/play-services-basement.aar" 'res/*' -d "$target/aar/basement"
aapt package -f -m -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res \
  -S "$target/aar/basement/res" --auto-add-overlay -A src/main/assets -I "$framework" \
  -F "$target/resources.ap_" --extra-packages com.caltanix.sdk.account:com.google.android.gms.common \
  --non-constant-id

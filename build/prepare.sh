#!/usr/bin/env bash
# Runs at generate-sources: unpacks the AARs onto the class paths, makes R and the resources apk
# with Debian's aapt, remaps the kotlinx.android.synthetic compiler plugin.
set -euo pipefail
FW=$1
T=$2
cd "$(dirname "$0")/.."
mkdir -p $T/classes $T/test-classes $T/aar-x $T/aar-res $T/android $T/generated-sources/r

# 1. AARs: classes.jar and libs/*.jar onto the class paths; res/ fixed for aapt v1.
for kind in main test; do
  dest=$T/classes; [ $kind = test ] && dest=$T/test-classes
  for aar in $T/aars/$kind/*.aar; do
    [ -f "$aar" ] || continue
    n=$(basename "$aar" .aar); d=$T/aar-x/$n
    if [ ! -f "$d/.done" ] || [ ! -f "$dest/.aar-$n" ]; then
      rm -rf "$d"; unzip -q -o "$aar" -d "$d"
      [ -f "$d/classes.jar" ] && { unzip -q -o "$d/classes.jar" -d "$dest" || true; }
      for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$dest"; done
      if [ -d "$d/res" ] && [ $kind = main ]; then
        r=$T/aar-res/$n; rm -rf "$r"; cp -r "$d/res" "$r"
        find "$r" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
          -e 's#<attr format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g' {} +
        find "$r" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      fi
      # Play Core's update and review factories are replaced by the stand-ins under stubs/.
      [ "$n" = core-1.9.0 ] && rm -f $dest/com/google/android/play/core/appupdate/AppUpdateManagerFactory.class \
        $dest/com/google/android/play/core/review/ReviewManagerFactory.class
      touch "$d/.done" "$dest/.aar-$n"
    fi
  done
done

# 2. R for the app and every library package, and the resources apk Robolectric loads.
# com.facebook.R is named by the checked-in bindings (facebook-core's own package is com.facebook.core).
res_args=(-S src/main/res); pkgs=(com.facebook)
for aar in $T/aars/main/*.aar; do
  [ -f "$aar" ] || continue
  n=$(basename "$aar" .aar)
  [ -d $T/aar-res/$n ] && res_args+=(-S $T/aar-res/$n)
  p=$(grep -o 'package="[^"]*"' $T/aar-x/$n/AndroidManifest.xml | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  "${res_args[@]}" "${assets[@]}" -I "$FW" --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -J $T/generated-sources/r -F $T/android/resources.ap_

# 3. The synthetic-views compiler plugin, remapped to the unshaded compiler.
if [ ! -f $T/tools/android-extensions-remapped.jar ]; then
  java -cp "$(ls $T/tools/asm-*.jar | paste -sd:)" build/Remap.java \
    $T/tools/kotlin-android-extensions-*.jar $T/tools/android-extensions-remapped.jar
fi


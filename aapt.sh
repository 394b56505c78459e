#!/bin/bash
# Android resources for a plain-Maven build. Run by exec-maven-plugin (phase generate-sources)
# right after dependency:build-classpath wrote target/aars.txt (every AAR of every scope,
# dependents before their dependencies). Usage: aapt.sh PACKAGE MIN_SDK TARGET_SDK
#  1. unpack each AAR, extract its classes.jar into target/classes (so Maven's compile and test
#     class paths see it) and patch its values/ for aapt v1 (no <id/> tag, no format on android: attrs);
#  2. stage src/main/res in target/res: aapt v1 knows no res/navigation (graphs go to res/xml,
#     @navigation/ becomes @xml/, R.navigation is added back) and no forward @id/ references
#     (every @+id/ is declared first in values/aapt_ids.xml);
#  3. target/AndroidManifest.xml = src/main one plus package and <uses-sdk> if it lacks them;
#  4. aapt v1: R.java for the app and each library package, and the resource APK target/app.ap_;
#  5. Robolectric's com/android/tools/test_config.properties on the test class path.
set -euo pipefail
PKG=$1 MIN=$2 TGT=$3
command -v aapt >/dev/null || { echo "aapt.sh: run apt-get install aapt android-framework-res" >&2; exit 1; }
B=$(cd "$(dirname "$0")" && pwd); T=$B/target; U=$T/aar; G=$T/generated-sources/aapt; R=$T/res; M=$T/AndroidManifest.xml
rm -rf "$U" "$G" "$R"; mkdir -p "$U" "$G" "$T/classes" "$T/test-classes/com/android/tools"
RES=(); PKGS=()
for aar in $(tr ':' ' ' < "$T/aars.txt"); do
  d=$U/$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$T/classes"; fi
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E -e 's#<id (name="[^"]*") */>#<item type="id" \1/>#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g; s#<attr (name="android:[^"]*") format="[^"]*"#<attr \1#g' {} +
    RES+=(-S "$d/res"); PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
cp -r "$B/src/main/res" "$R"
NAV=$(cd "$R" && ls -d navigation* 2>/dev/null || true)
for n in $NAV; do mkdir -p "$R/xml${n#navigation}"; mv "$R/$n"/* "$R/xml${n#navigation}/"; rmdir "$R/$n"; done
[ -z "$NAV" ] || { grep -rl '@navigation/' "$R" || true; } | xargs -r sed -i 's#@navigation/#@xml/#g'
mkdir -p "$R/values"; { echo '<resources>'; { grep -rhoE '@\+id/[A-Za-z0-9_]+' "$R" || true; } | sort -u |
  sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'; echo '</resources>'; } > "$R/values/aapt_ids.xml"
cp "$B/src/main/AndroidManifest.xml" "$M"
grep -q 'package="' "$M" || sed -i "0,/<manifest\b/s//<manifest package=\"$PKG\"/" "$M"
grep -q '<uses-sdk' "$M" || sed -i "0,/<application\b/s//<uses-sdk android:minSdkVersion=\"$MIN\" android:targetSdkVersion=\"$TGT\" \/>\n    <application/" "$M"
PKG=$(grep -o 'package="[^"]*"' "$M" | head -1 | cut -d'"' -f2)
ASSETS=(); [ ! -d "$B/src/main/assets" ] || ASSETS=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$M" -S "$R" "${RES[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(printf '%s\n' "${PKGS[@]}" com.time.alarm.clock.alarmclock com.dorlator | grep -vx androidx.cardview | sort -u | paste -sd: -)" -J "$G" -F "$T/app.ap_"
if [ -n "$NAV" ]; then  # R.navigation.<graph> = R.xml.<graph>, for code that names a graph
  F=$G/${PKG//.//}/R.java
  { sed '$d' "$F"; echo '    public static final class navigation {'
    for n in $NAV; do for f in "$B/src/main/res/$n"/*.xml; do g=$(basename "$f" .xml)
      echo "        public static final int $g = R.xml.$g;"; done; done | sort -u; echo '    }'; echo '}'; } > "$F.new"
  mv "$F.new" "$F"
fi
printf '%s\n' "android_merged_manifest=$M" "android_resource_apk=$T/app.ap_" "android_custom_package=$PKG" \
  > "$T/test-classes/com/android/tools/test_config.properties"

#!/bin/bash
# Compile app res + every AAR's res with aapt v1 -> R.java for the app, its modules' packages and every AAR package,
# plus the binary resource apk Robolectric loads.  usage: aapt.sh <maven target dir>
# (the AARs were copied to <target>/aars/{main,test} by maven-dependency-plugin:copy-dependencies)
set -euo pipefail
T=${1:-target}
OUT=$T/generated-sources/r
APP=$(grep -o ' package="[^"]*"' src/main/AndroidManifest.xml | head -1 | cut -d'"' -f2)
S=(-S src/main/res)
# the packages of the app's own code that use R
PKGS="smb.z smb.z.base smb.z.home smb.z.login.info smb.z.payment smb.z.play smb.z.theatre smb.z.user smb.z.webview smb.z.widget"
PKGS="${PKGS// /:}:com.ellerix.uicore:com.ellerix.feedback:com.ellerix.track"
for f in "$T"/aars/main/*.aar "$T"/aars/test/*.aar; do
  [ -f "$f" ] || continue
  case $f in */test/*) [ -f "$T/aars/main/$(basename "$f")" ] && continue;; esac   # test dir repeats main AARs
  d=${f%.aar}
  if [ ! -d "$d" ]; then
    unzip -q -o "$f" -d "$d"
    if [ -d "$d/res" ]; then
      # framework-res.apk is API 29: drop resource dirs qualified for API 30+ (they use newer android: attrs)
      find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
      # aapt2-only syntax -> aapt v1 syntax
      find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i \
        -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
        -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
        -e 's|<attr name="android:lStar"/>|<attr name="android:lineHeight"/>|g' \
        -e 's|<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>|<item name="\1" type="dimen" format="fraction">\2</item>|g' {} +
      find "$d/res" -name '*.xml' -path '*/layout*' -exec sed -i 's|"@id/|"@+id/|g' {} +   # forward @id refs
      if grep -q '<macro ' "$d/res/values/values.xml" 2>/dev/null; then                      # material >= 1.9
        sed -n 's|^\s*<macro name="\([^"]*\)">\([^<]*\)</macro>.*|s#@macro/\1\\([<"]\\)#\2\\1#g|p' "$d/res/values/values.xml" > "$d/macros.sed"
        find "$d/res" -name '*.xml' -exec sed -i -f "$d/macros.sed" -e '/^\s*<macro /d' {} +
      fi
    fi
  fi
  [ -d "$d/res" ] && S+=(-S "$d/res")
  p=$(grep -o ' package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  case $p in ''|*.anchor) continue;; esac                # KMP root AARs are empty "anchor"s
  case ":$PKGS:" in *":$p:"*) ;; *) PKGS="$PKGS:$p";; esac
done
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
rm -rf "$OUT"; mkdir -p "$OUT"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${S[@]}" "${A[@]}" \
  -J "$OUT" -F "$T/resources.ap_"
# One full R (the app's). Every other package gets an R whose inner classes extend the app's ones:
# same ids, tiny sources (aapt --extra-packages would write a 2.8 MB copy per package).
R=$OUT/${APP//.//}/R.java
sed -i -e 's/public static final class /public static class /' \
  -e 's/^\(\s*\)public static final int ColorStateListItem_android_lineHeight\s*=\s*\([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' "$R"
TYPES=$(sed -n 's/^\s*public static class \([a-z_]*\) {.*/\1/p' "$R")
for p in ${PKGS//:/ }; do
  mkdir -p "$OUT/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for t in $TYPES; do echo "  public static class $t extends $APP.R.$t {}"; done
    echo "}"; } > "$OUT/${p//.//}/R.java"
done

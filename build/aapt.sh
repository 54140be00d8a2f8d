#!/usr/bin/env bash
# Unpacks the AARs copied to target/aar/{main,test}: classes into target/(test-)classes, res into aapt,
# which writes R.java files to target/generated-sources/aapt and the resource package target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target X=target/aar/x GEN=target/generated-sources/aapt AP=target/resources.ap_
mkdir -p $X $T/classes $T/test-classes

unpack() { # $1 aar, $2 class dir
  local n d j; n=$(basename "$1" .aar); d=$X/$n
  if [ ! -f "$d/.done" ] || [ "$1" -nt "$d/.done" ]; then
    rm -rf "$d"; unzip -qo "$1" -d "$d"
    if [ -d "$d/res" ]; then  # aapt v1 rejects some aapt2-era syntax
      { grep -rlF 'http://schemas.android.com/aapt' "$d/res" || true; } | while read -r f; do
        echo '<shape xmlns:android="http://schemas.android.com/apk/res/android"/>' > "$f"; done
      { grep -rlE '<id |</id>|<attr format="[^"]*" name="android:|<attr name="android:[^"]*" format=' "$d/res" || true; } |
        xargs -r sed -i -E -e 's#<id #<item type="id" #g; s#</id>#</item>#g' \
          -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g; s#(<attr name="android:[^"]*") format="[^"]*"#\1#g'
    fi
    touch "$d/.done"
  fi
  if [ ! -f "$2/.aar-$n" ]; then
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
    touch "$2/.aar-$n"
  fi
}
for a in $T/aar/main/*.aar; do unpack "$a" $T/classes; done
for a in $T/aar/test/*.aar; do [ -f "$T/aar/main/${a##*/}" ] || unpack "$a" $T/test-classes; done

res=() pkgs=()
for a in $T/aar/main/*.aar; do
  d=$X/$(basename "$a" .aar); [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
if [ -f $AP ] && [ -z "$(find src/main/AndroidManifest.xml src/main/res src/main/assets $X/*/.done -newer $AP 2>/dev/null | head -1)" ]; then
  exit 0
fi
rm -rf $GEN $AP; mkdir -p $GEN
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" "${assets[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $GEN -F $AP
find $GEN -name R.java -print0 | xargs -0 perl -0pi -e 's#[ \t]*/\*.*?\*/\n?##gs'

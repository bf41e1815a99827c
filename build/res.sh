#!/bin/bash
# Called by exec-maven-plugin at generate-sources with ${project.build.directory}.
# 1) puts every AAR's classes.jar (+ libs/*.jar) into target/classes (so javac and surefire see them)
# 2) runs aapt v1 over app res + all AAR res -> target/resources.ap_ + target/generated-sources/r/**/R.java
set -euo pipefail
T="$1"; S="$(cd "$(dirname "$0")" && pwd)"; B="$(dirname "$S")"; AARS="$T/aars"
EXTRA_APP_PKGS=com.galsano.maketoolisoviewer   # the viewer package shares the app's R
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r" "$AARS"
# 0) unzip target/aar-files/<groupId>.<artifactId>.aar -> target/aars/<groupId>.<artifactId>/
for f in "$T"/aar-files/*.aar; do
  d="$AARS/$(basename "$f" .aar)"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; unzip -qo "$f" -d "$d"; [ -d "$d/res" ] && python3 "$S/fix-res.py" "$d/res"; touch "$d"; fi
done
stamp="$T/.aar-classes.stamp"
if [ ! -f "$stamp" ] || [ -n "$(find "$AARS" -mindepth 1 -maxdepth 1 -newer "$stamp" -print -quit)" ]; then
  for j in "$AARS"/*/classes.jar "$AARS"/*/libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -d "$T/classes" -x 'META-INF/*' 'module-info.class' || true
  done
  touch "$stamp"
fi
# resource dirs: app first (highest priority), then libraries (dependents before dependencies)
PRIO="com.google.android.material.material androidx.appcompat.appcompat androidx.appcompat.appcompat-resources"
order() { for p in $PRIO; do echo "$p"; done; ls "$AARS" | grep -vxF -f <(printf '%s\n' $PRIO); }
RES=(-S "$B/src/main/res")
[ -d "$B/src/test/res" ] && RES+=(-S "$B/src/test/res")   # resources only the tests read
for a in $(order); do
  d="$AARS/$a"; [ -d "$d" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
done
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -I "$FRAMEWORK" "${RES[@]}" "${ASSETS[@]}" \
  --extra-packages "$EXTRA_APP_PKGS" -J "$T/generated-sources/r" --output-text-symbols "$T" \
  -F "$T/resources.ap_"
# library R classes: only each library's own symbols (from its R.txt), final ids from target/R.txt
python3 "$S/gen-lib-r.py" "$T/R.txt" "$T/generated-sources/r" "$AARS"/*

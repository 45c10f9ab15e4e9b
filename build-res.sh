#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied the AARs
# to target/aar-files/{main,test}/ (its unpack goals refuse the .aar extension).
#  0. unpacks each AAR into target/aars/{main,test}/<name>/;
#  1. puts each AAR's classes.jar (and libs/*.jar) on the class path by extracting it into
#     target/classes (main AARs) or target/test-classes (androidx.test AARs);
#  2. runs Debian's aapt: R.java for the app and every library package + target/player.ap_;
#  3. writes com/android/tools/test_config.properties for Robolectric's binary resources.
set -euo pipefail
shopt -s nullglob
BASE=$1 TARGET=$2
AARS=$TARGET/aars/main TEST_AARS=$TARGET/aars/test GEN=$TARGET/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$BASE/src/main/AndroidManifest.xml
APK=$TARGET/player.ap_
[ -x "$(command -v aapt)" ] && [ -f "$FRAMEWORK" ] ||
  { echo "need Debian's aapt: apt-get install -y aapt android-framework-res" >&2; exit 1; }

# AAR res/ is written for aapt2; rewrite the few aapt2-only forms that Debian's aapt (v1) refuses.
aapt1_compat() { # $1 = a res folder
  # -v30+ folders name framework resources newer than Debian's framework-res (API 29), e.g.
  # android:lStar, @android:color/system_*: drop them (Robolectric then uses the base resources)
  rm -rf "$1"/*-v3[0-9] "$1"/*-v3[0-9]-*
  # aapt1 wants an id defined (@+id) before a layout refers to it as @id/x: let each file define it
  local files=("$1"/*/*.xml) values=("$1"/values*/*.xml)
  [ ${#files[@]} -gt 0 ] || return 0   # (perl -i with no file would read stdin)
  perl -pi -e 's{"\@id/}{"\@+id/}g' "${files[@]}"
  [ ${#values[@]} -gt 0 ] || return 0
  # <macro name="m">value</macro> (aapt2 only): inline every @macro/m, then drop the macros
  local macros
  macros=$(cat "${values[@]}" | perl -ne 'print "$1\t$2\n" while m{<macro name="([^"]+)">([^<]*)</macro>}g')
  if [ -n "$macros" ]; then
    grep -rlZ '@macro/' "$1" | MACROS="$macros" xargs -0 perl -pi -e '
      BEGIN { %m = map { split /\t/ } split /\n/, $ENV{MACROS} }
      1 while s{\@macro/(\w+)}{$m{$1} // die "unknown macro $1"}ge;'
    perl -pi -e 's{^\s*<macro name="[^"]+">[^<]*</macro>\s*\n}{}' "${values[@]}"
  fi
  # <id name="x"/> (aapt2 only) -> <item type="id" name="x"/>; <dimen>30%</dimen> -> <item type="dimen">;
  # <attr format=".." name="android:x"/> in a styleable: aapt1 takes it as redefining android:x;
  # android:lStar (API 31, core's ColorStateListItem) is unknown to API 29: a local attr named
  # android_lStar keeps the field R.styleable.ColorStateListItem_android_lStar that core reads
  perl -pi -e 's{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
               s{<dimen name="([^"]+)">([^<]*%)</dimen>}{<item type="dimen" name="$1">$2</item>}g;
               s{<attr format="[^"]*" name="(android:[^"]+)"}{<attr name="$1"}g;
               s{<attr name="android:lStar"\s*/>}{<attr name="android_lStar" format="float"/>}g' "${values[@]}"
}

unpack() { # $1 = folder of .aar files, $2 = where to unpack them, one folder each
  local aar dir
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    dir=$2/$(basename "$aar" .aar)
    [ "$dir/.unpacked" -nt "$aar" ] && continue
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    [ -d "$dir/res" ] && aapt1_compat "$dir/res"
    touch "$dir/.unpacked"
  done
}
unpack "$TARGET/aar-files/main" "$AARS"
unpack "$TARGET/aar-files/test" "$TEST_AARS"

extract() { # $1 = folder of unpacked AARs, $2 = class output folder
  mkdir -p "$2"
  local jar
  for jar in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
    [ -f "$jar" ] && (cd "$2" && jar xf "$jar")
  done
  rm -rf "$2/module-info.class" "$2/META-INF/versions"/*/module-info.class
}
extract "$AARS" "$TARGET/classes"
[ -d "$TEST_AARS" ] && extract "$TEST_AARS" "$TARGET/test-classes"

# -S: the app's res first (it wins), then each AAR's res; --extra-packages: every AAR's package.
RES=(-S "$BASE/src/main/res") PKGS=()
for d in "$AARS"/*/; do
  d=${d%/}
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK" "${RES[@]}" "${ASSETS[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$GEN" -F "$APK"

CONF=$TARGET/test-classes/com/android/tools
mkdir -p "$CONF"
cat > "$CONF/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=com.jukebox.music.player
PROPS

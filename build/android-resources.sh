#!/usr/bin/env bash
# Run by Maven (pom.xml, generate-sources): puts the classes of the AAR dependencies on the class
# path, merges the manifests, compiles the resources with Debian's aapt into target/resources.ap_,
# writes R for the app, for com.dalterix.init and for each library package, and tells Robolectric
# where the manifest and the resource package are.
# $1: class path of com.android.tools.build:manifest-merger.
set -euo pipefail
T=target
APP_R=com.dalterix.smartskill
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r $T/test-classes/com/android/tools
res=(-S src/main/res); libs=(); pkgs=(com.dalterix.init)
for f in $T/aars/*.aar $T/test-aars/*.aar; do
  n=$(basename "$f" .aar); out=$T/classes
  if [[ $f == $T/test-aars/* ]]; then [ -f "$T/aars/$n.aar" ] && continue; out=$T/test-classes; fi
  d=$T/aar/$n; unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  [ $out = $T/test-classes ] && continue
  libs+=("$d/AndroidManifest.xml")
  if [ -d "$d/res" ]; then
    # aapt 1 reads no <id name=".."/> element.
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then pkgs+=($(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)); fi
done
java -cp "$1" com.android.manifmerger.Merger --main src/main/AndroidManifest.xml \
  --libs "$(IFS=:; echo "${libs[*]}")" --placeholder applicationId=com.dalterix.settlein \
  --remove-tools-declarations --out $T/AndroidManifest.xml
aapt package -f -m --auto-add-overlay --no-version-vectors --custom-package $APP_R \
  -M $T/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  -J $T/generated-sources/r -F $T/resources.ap_
r=$T/generated-sources/r/${APP_R//.//}/R.java
# The other packages' R extend the app's, so the app's inner classes may not be final.
sed -i 's/public static final class/public static class/' "$r"
types=$(sed -nE 's/.*public static class ([a-z]+) \{.*/\1/p' "$r")
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ $p = $APP_R ] && continue
  mkdir -p $T/generated-sources/r/${p//.//}
  { echo "package $p; public final class R {"
    for t in $types; do echo "public static class $t extends $APP_R.R.$t {}"; done
    echo "}"; } > $T/generated-sources/r/${p//.//}/R.java
done
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/$T/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_R
EOF
